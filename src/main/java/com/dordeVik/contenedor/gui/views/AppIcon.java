/*
 * Builds a launcher-style tile in code: an image centred at the top, a label below it, a hidden
 * badge to the right of the image, and two hidden overlays, a second image and a popup bubble,
 * stacked above them. The image size and padding come from the device kind and screen size read
 * once during construction. Click, long-click, touch and hover listeners go to the image when it
 * exists, and to the tile itself otherwise.
 */
package com.dordeVik.contenedor.gui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeVik.contenedor.R;
import com.dordeVik.contenedor.appDelegate.AppDelegate;
import com.dordeVik.contenedor.model.UserPreferences;
import com.dordeVik.contenedor.utils.Tools;

@SuppressWarnings("deprecation")
public class AppIcon extends RelativeLayout  {

	private RelativeLayout.LayoutParams params;	
	private ImageView mIcon;
	private ImageView mBackIcon;
	/**
	 * Badge button; it starts GONE, so it takes no space in the layout until something makes it
	 * visible.
	 */
	private Button mAviso;	
	private TextView txt;
	private LinearLayout limg;
	private TextView txtPopUp;
	
	public AppIcon(Context context) {
		super(context);
		
		// Creating the layout
		RelativeLayout.LayoutParams lparamsIcon = new RelativeLayout.LayoutParams(Tools.pixelsFromDpi(80),Tools.pixelsFromDpi(80));
		
		// The tile is a fixed 80 dp square, converted to pixels by Tools.pixelsFromDpi before use.
		this.setLayoutParams(lparamsIcon);
		
		
		int sizeIcon; 
		
		Log.i("sizesForIcon",AppDelegate.whatKindOfDecice()+"he " +UserPreferences.getInstance().getScreenSizes());
		
		// The branches are tested in order, so device kind 4 wins whatever the screen size. For
		// kind 3 the screen size picks a band: 481–800 gives 60, 801–888 gives 67, and 480 or less
		// gives 50. Kind 3 above 888 and every other kind fall to 65. Example: kind 3 with size
		// 850 fails the first band because 850 is not under 801, then lands on 67. Padding goes to
		// setPadding as raw pixels, unlike the icon size, which is in dp.
		if (AppDelegate.whatKindOfDecice()==4) {			
			sizeIcon = 62;
			this.setPadding(0, 5, 0, 5);			
		}			
		else if (AppDelegate.whatKindOfDecice() == 3 && UserPreferences.getInstance().getScreenSizes()<801 && UserPreferences.getInstance().getScreenSizes()>480) {
			sizeIcon = 60;
			this.setPadding(0, 2, 0, 2);
		}			
		else if (AppDelegate.whatKindOfDecice() == 3 && UserPreferences.getInstance().getScreenSizes()<889 && UserPreferences.getInstance().getScreenSizes()>800) {
			sizeIcon = 67;
			this.setPadding(0, 5, 0, 5);
		}
		else if (AppDelegate.whatKindOfDecice() == 3 && UserPreferences.getInstance().getScreenSizes()<=480) {
			sizeIcon = 50;
			this.setPadding(0, 4, 0, 0);
			}
		else  {
			sizeIcon = 65;
			this.setPadding(0, 9, 0, 10);			
		}	
		
		// Adding the icon
		mIcon = new ImageView(context);
		// Ids 1, 2 and 3 let the relative-layout rules below name siblings; the image is id 1, the
		// anchor for the label and the badge.
		mIcon.setId(1);
		
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(Tools.pixelsFromDpi(sizeIcon), Tools.pixelsFromDpi(sizeIcon));	 
		// For CENTER_HORIZONTAL the 1 only switches the rule on; it is not a view id.
		p.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
		
		
				
		mIcon.setLayoutParams(p);
		this.addView(mIcon);
		
		// Same size and centring as the main image but with no id; it is added later, so it draws
		// over the image. INVISIBLE keeps its space in the layout, unlike GONE.
		mBackIcon = new ImageView(context);		
		RelativeLayout.LayoutParams pback = new RelativeLayout.LayoutParams(Tools.pixelsFromDpi(sizeIcon), Tools.pixelsFromDpi(sizeIcon));		
		pback.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);	
		mBackIcon.setVisibility(View.INVISIBLE);
		mBackIcon.setLayoutParams(pback);
		
		
		// Adding the badge
		mAviso = new Button(context);
		mAviso.setId(3);
		RelativeLayout.LayoutParams pbutton;

		// The badge is 40x15 dp when versionSO() is 10 or less, and 20x20 dp otherwise.
		if (AppDelegate.getInstance().versionSO() <= 10 )
		{
			pbutton = new RelativeLayout.LayoutParams(Tools.pixelsFromDpi(40), Tools.pixelsFromDpi(15));
		}
		else
		{
			pbutton = new RelativeLayout.LayoutParams(Tools.pixelsFromDpi(20), Tools.pixelsFromDpi(20));
			}
		// Here the 1 is the id of mIcon, so the badge sits against the image's right edge.
		pbutton.addRule(RelativeLayout.RIGHT_OF,1);				
		
		mAviso.setBackgroundResource(R.drawable.uno);
		mAviso.setLayoutParams(pbutton);
		mAviso.setVisibility(View.GONE);
						
		//Adding the label 
		txt = new TextView(context);
		txt.setId(2);
		RelativeLayout.LayoutParams ptxt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// BELOW 1 places the label under the image rather than overlapping it.
		ptxt.addRule(RelativeLayout.BELOW, 1);
		ptxt.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
		
		txt.setLayoutParams(ptxt);				
		
		txt.setText("Pórtal ideas");
		txt.setTextSize(11);		
		txt.setTextColor(Color.BLACK);		
				
		limg = new LinearLayout(AppDelegate.getInstance().getApplicationContext());
		limg.setBackgroundResource(R.drawable.pop);
		RelativeLayout.LayoutParams plimg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		plimg.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);		
		limg.setLayoutParams(plimg);
		txtPopUp = new TextView(AppDelegate.getInstance().getApplicationContext());
		txtPopUp.setText("Descarga el mejor contenido.");
		txtPopUp.setTextColor(Color.parseColor("#FFFFFF"));
		txtPopUp.setTextSize(12);
		limg.addView(txtPopUp);			
		// The popup stays laid out but unseen, centred horizontally at the top of the tile, over
		// the image.
		limg.setVisibility(View.INVISIBLE);		
		
		// The order of adding sets the drawing order: later children draw over earlier ones, so
		// the back image and the popup sit above the icon and the label.
		this.addView(mAviso);
		this.addView(txt);
		this.addView(mBackIcon);
		this.addView(limg);
	}

	/**
	 * Instances inflated from XML come through here and the three-argument constructor, which only
	 * call super; no children are built, so mIcon stays null.
	 */
	public AppIcon(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
	}
	
	@SuppressLint("NewApi")
	public AppIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}	
		
	// An AppIcon inflated from a layout has no icon of its own, so its listeners stay on it.
	@Override
	public void setOnClickListener(OnClickListener l){
		// Routing the listener to the image means only touches on the image fire it; the label,
		// badge and padding do not.
		if (mIcon == null)
			super.setOnClickListener(l);
		else
			mIcon.setOnClickListener(l);
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l){
		if (mIcon == null)
			super.setOnLongClickListener(l);
		else
			mIcon.setOnLongClickListener(l);
	}
	
	@Override
	public void setOnTouchListener(OnTouchListener l){
		if (mIcon == null)
			super.setOnTouchListener(l);
		else
			mIcon.setOnTouchListener(l);
	}

	@Override
	@SuppressLint("NewApi")
	public void setOnHoverListener(OnHoverListener l) {
		if (mIcon == null)
			super.setOnHoverListener(l);
		else
			mIcon.setOnHoverListener(l);
	}

}
