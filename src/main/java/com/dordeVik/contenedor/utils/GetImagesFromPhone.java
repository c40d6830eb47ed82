package com.dordeVik.contenedor.utils;

/**
 * Named only as the type of a field of io.TabsAdapter.
 */
public class GetImagesFromPhone {
}
