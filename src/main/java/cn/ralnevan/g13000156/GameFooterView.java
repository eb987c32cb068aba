/*
 * Builds the footer bar with four image buttons and a central menu button, placed on an absolute
 * layout. The constructor creates the buttons, loads their images, wires the handlers and adds
 * them, but they get no frames until layoutSubviews is called with the sizes. The four custom
 * buttons load AppConfig URLs 20, 1, 2 and 3, clear the static isShow flag, then call
 * MusicManager.open. The menu button creates and shows a new CustomViewGroup popup on each press.
 */
package cn.ralnevan.g13000156;

import android.content.Context;
import android.view.View;

import cn.ralnevan.g13000156.util.MusicManager;
import cn.ralnevan.g13000156.widgets.WGFAbsoluteLayout;
import cn.ralnevan.g13000156.widgets.WGFImageButton;
import cn.ralnevan.g13000156.widgets.WGFViewRect;

import java.io.IOException;
import java.util.HashMap;

/**
 * Footer bar which displays four custom buttons and a menu button
 * that opens the CustomViewGroup popup.
 *    
 * Use try catch to manually handle the error thrown by WGFImageButton object.
 */
public class GameFooterView extends WGFAbsoluteLayout
{
  private static String KEY_CUSTOM1 = "customButton1";
  private static String KEY_CUSTOM2 = "customButton2";
  private static String KEY_CUSTOM3 = "customButton3";
  private static String KEY_CUSTOM4 = "customButton4";
  private static String KEY_ENTER = "enterButton";
  /**
   * Static, so it is shared by every footer; CustomViewGroup's handlers also reset it, and nothing
   * here sets it to true.
   */
  private static boolean isShow = false;
  
  private Context context;
  private CustomViewGroup cvg;
  private WGFImageButton customButton1;
  private WGFImageButton customButton2;
  private WGFImageButton customButton3;
  private WGFImageButton customButton4;
  private WGFImageButton enterButton;
  
  protected GameViewController dashboardVC;
  
  public GameFooterView(Context context, GameViewController dashboardVC)
  {
    super(context);
    this.context = context;
    this.dashboardVC = dashboardVC;
    createView(context);
  }
  
  protected void createView(Context context) {
    // Init components
	customButton1 = new WGFImageButton(context);
	customButton2 = new WGFImageButton(context);
	customButton3 = new WGFImageButton(context);
	customButton4 = new WGFImageButton(context);
	enterButton = new WGFImageButton(context);
	
	
	
	// One try covers all the loads, so the first failure skips every load after it. The error is
	// only printed, and the buttons are still added.
	try {
		// Load images to the components
		customButton1.loadImage("myth_home_on.png",WGFImageButton.State.Normal);
		customButton1.loadImage("myth_home_off.png",WGFImageButton.State.Pressed);
		
		customButton2.loadImage("myth_card_on.png",WGFImageButton.State.Normal);
		customButton2.loadImage("myth_card_off.png",WGFImageButton.State.Pressed);

		customButton3.loadImage("myth_battle_on.png",WGFImageButton.State.Normal);
		customButton3.loadImage("myth_battle_off.png",WGFImageButton.State.Pressed);
		
		customButton4.loadImage("myth_sale_on.png",WGFImageButton.State.Normal);
		customButton4.loadImage("myth_sale_off.png",WGFImageButton.State.Pressed);
		
		enterButton.loadImage("myth_menu_on.png",WGFImageButton.State.Normal);
		// The menu button's second image is registered for Disabled, not Pressed as on the other
		// buttons.
		enterButton.loadImage("myth_menu_off.png",WGFImageButton.State.Disabled);
		
	} catch (WGFImageButton.UnsupportedStateException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}

	
    // Init event handlers
    setCustomEventHandlers();
    
    // Add components to parent UI container
    this.addView(customButton1);
    this.addView(customButton2);
    this.addView(customButton3);
    this.addView(customButton4);
    this.addView(enterButton);

    // Set background
    this.loadBackgroundImage("myth_foot_bg.png");
  }
  
  public void layoutSubviews(int W, int H, int footerHeight)
  {
    // Set frames to each components
    int defaultW = 480;
    int defaultfooterH = 97;
    // Sizes scale with W / 480. For W = 720 the factor is 1.5, so the custom buttons become
    // 105×112 and the menu button 82×120.
    int customButtonWidth = (int)(70 * ((float)W/defaultW));
    int customButtonHeight = (int)(75 * ((float)W/defaultW));
    int enterButtonWidth = (int)(55 * ((float)W/defaultW));
    int enterButtonHeight = (int)(80 * ((float)W/defaultW));
    
    // The bar is split into five columns. At W = 720 the column is 144 wide, so gapWidth = (144 -
    // 105) / 2 = 19; it stays 0 when a button is wider than its column.
    int colWidth = W/5;
    // Centres the menu button horizontally, for example (720 - 82) / 2 = 319.
    int colEnterWidth = (W-enterButtonWidth)/2;
    int gapWidth = 0;
    if(colWidth > customButtonWidth)
    	gapWidth = (colWidth - customButtonWidth)/2;
    int gapHeight = 25;
    int gapWidthValue = gapWidth;
    // Vertical gaps scale with footerHeight / 97. A footer 97 high gives 25 and 20, and one 145
    // high gives 37 and 29.
    int gapHeightValue = (int)(gapHeight * ((float)footerHeight/defaultfooterH));
    int gapHeightEnter = (int)(20 * ((float)footerHeight/defaultfooterH));
    
    
    // The custom buttons take columns 0, 1, 3 and 4; at W = 720 the menu button (319–401) sits
    // inside the middle column (288–432).
    HashMap<String, WGFViewRect> LAYOUT_RECTS = new HashMap<String, WGFViewRect>()
    {
      {
        // Left, top, width, height
        put(KEY_CUSTOM1, new WGFViewRect(gapWidthValue, gapHeightValue, customButtonWidth, customButtonHeight));
        put(KEY_CUSTOM2, new WGFViewRect(colWidth + gapWidthValue, gapHeightValue, customButtonWidth, customButtonHeight));
        put(KEY_CUSTOM3, new WGFViewRect(colWidth*3 + gapWidthValue, gapHeightValue, customButtonWidth, customButtonHeight));
        put(KEY_CUSTOM4, new WGFViewRect(colWidth*4 + gapWidthValue, gapHeightValue, customButtonWidth, customButtonHeight));
        put(KEY_ENTER, new WGFViewRect(colEnterWidth , gapHeightEnter, enterButtonWidth, enterButtonHeight));
      }
    };
    
    // Each get finds its rectangle, because all five keys are put into the map just above.
    customButton1.setLayoutParams(LAYOUT_RECTS.get(KEY_CUSTOM1).getLayoutParams());
    customButton2.setLayoutParams(LAYOUT_RECTS.get(KEY_CUSTOM2).getLayoutParams());
    customButton3.setLayoutParams(LAYOUT_RECTS.get(KEY_CUSTOM3).getLayoutParams());
    customButton4.setLayoutParams(LAYOUT_RECTS.get(KEY_CUSTOM4).getLayoutParams());
    enterButton.setLayoutParams(LAYOUT_RECTS.get(KEY_ENTER).getLayoutParams());
  }
  
  public WGFImageButton getEnterButton()
  {
	  return enterButton;
  }
  
  /**
   * Set event handlers for footer bar
   */
  private void setCustomEventHandlers() {

	  //home button
	  customButton1.setOnClickListener(new View.OnClickListener( ){
      @Override
      public void onClick( View v ){
        dashboardVC.loadURL(AppConfig.getCustomButtonURL(20));
        setIsShow();
        MusicManager.open();
      }});

	  //card button
	  customButton2.setOnClickListener(new View.OnClickListener( ){
      @Override
      public void onClick( View v ){
        dashboardVC.loadURL(AppConfig.getCustomButtonURL(1));
        setIsShow();
        MusicManager.open();
      }});
  
	  //battle button
	  customButton3.setOnClickListener(new View.OnClickListener( ){
      @Override
      public void onClick( View v ){
        dashboardVC.loadURL(AppConfig.getCustomButtonURL(2));
        setIsShow();
        MusicManager.open();
      }});
  
	  //sale button
	  customButton4.setOnClickListener(new View.OnClickListener( ){
      @Override
      public void onClick( View v ){
        dashboardVC.loadURL(AppConfig.getCustomButtonURL(3));
        setIsShow();
        MusicManager.open();
      }});
         
       //更多按钮
         enterButton.setOnClickListener(new View.OnClickListener( ){
      
        @Override
  	    public void onClick( View v ){
	    	  
		  // Each press builds a fresh popup, with its own backdrop, and replaces the stored
		  // reference; getCustomViewGroup returns null until the first press.
		  cvg=new CustomViewGroup(context, dashboardVC, dashboardVC.screenWidth, dashboardVC.screenHeight);
	
	      cvg.displayPage();
	      MusicManager.open();
  	    }});
        
  }
  
  public CustomViewGroup getCustomViewGroup(){
	  return cvg;
  }

  
  /**
   * The imageName argument is not used; the background is always the fixed footer resource.
   */
  public void loadBackgroundImage(String imageName) {
    setBackgroundResource(R.drawable.myth_foot_bg);
  }
  
  public boolean getIsShow()
  {
	  return isShow;
  }
  
  /**
   * Despite its name, this only ever sets the shared flag to false.
   */
  public static void setIsShow()
  {
	  isShow = false;
  }
  
}
