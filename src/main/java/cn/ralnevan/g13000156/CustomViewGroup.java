/*
 * Shows a popup menu just below the game header, with fourteen image buttons and a close button.
 * The constructor first adds a full-screen backdrop view to the controller's frame view, so that
 * taps outside the popup dismiss it. It then inflates the layout and sizes the popup from the
 * screen size, less the header, the footer and a scaled bottom margin. displayPage shows the
 * popup, and dismissPage undoes all of this and calls MusicManager.close. Each button handler ends
 * by dismissing and calling GameFooterView.setIsShow. createView must run before layoutSubviews,
 * because setContentView uses the inflated layout.
 */
package cn.ralnevan.g13000156;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import cn.ralnevan.g13000156.util.MusicManager;

public class CustomViewGroup extends  PopupWindow
{
    /**
     * Root of the inflated menu layout, installed as the popup content in layoutSubviews, so it
     * must be set before that call.
     */
    private View layout;

    private GameViewController dashboardVC;
    /**
     * True from displayPage until dismissPage, and read through getMenuShow.
     */
    private boolean isMenuShow=false;
    private Context context;
    /**
     * Full-screen view placed behind the popup; a click on it closes the menu through dismissPage.
     */
    private HaveBoardView haveBoardView;
    
    private ImageButton button01;
    private ImageButton button02;
    private ImageButton button03;
    private ImageButton button04;
    private ImageButton button05;
    private ImageButton button06;
    private ImageButton button07;
    private ImageButton button08;
    private ImageButton button09;
    private ImageButton button10;
    private ImageButton button11;
    private ImageButton button12;
    private ImageButton button13;
    private ImageButton button14;
    private ImageButton closeButton;

    /**
     * Popup width and height computed once in the constructor; displayPage also uses them to
     * compute its offsets.
     */
    int W;
    int H;
    
	public CustomViewGroup(Context context,GameViewController dashboardVC, int screenWidth, int screenHeight) {
		super(context);
		this.context = context;
        this.dashboardVC = dashboardVC;
        
        //用于检测popwindows后面的背景点击
        haveBoardView = new HaveBoardView(context);
        // The backdrop goes into the frame view before the popup is shown, and only dismissPage
        // takes it out again.
        dashboardVC.getFrameView().addView(haveBoardView);
        haveBoardView.setVisibility(View.VISIBLE);

        createView(context);
        int defaultH = 480;
        // Scales a 50 px margin from a 480-high design to the real height, for example
        // screenHeight 960 gives (int)(50*2.0) = 100.
        int bottomMargin = (int)(50*(float)screenHeight/defaultH);
        // Integer arithmetic gives 95% of the width, for example 720 becomes 684.
        W = screenWidth*95/100;
        // Uses the current header and footer heights, which are 0 if those views have not been
        // laid out yet, and H is then larger; for example 960 - 97 - 80 - 100 = 683.
        H = screenHeight - dashboardVC.getFootView().getHeight() - dashboardVC.getHeaderView().getHeight() - bottomMargin;
        layoutSubviews(W, H);
          
            // Touches outside the window are not reported to the popup, so closing by an outside
            // tap relies on the backdrop's click listener below.
            this.setOutsideTouchable(false);
            
            // The backdrop is sized to cover the whole screen from the top-left corner.
            haveBoardView.setFrame_2(0, 0,screenWidth, screenHeight);
            haveBoardView.layoutSubviews(screenWidth, screenHeight);
            haveBoardView.setOnClickListener(new View.OnClickListener( ){
				@Override
				public void onClick(View arg0) {
					dismissPage();
				}
			});
	}
	
	
	/**
	 * Inflates the layout with no parent and looks up every button; setCustomEventHandlers must
	 * come last because it uses these fields.
	 */
	protected void createView(Context context) {
        layout = LayoutInflater.from(context).inflate(R.layout.scale_view , null);
        button01 = layout.findViewById(R.id.button01);
        button02 = layout.findViewById(R.id.button02);
        button03 = layout.findViewById(R.id.button03);
        button04 = layout.findViewById(R.id.button04);
        button05 = layout.findViewById(R.id.button05);
        button06 = layout.findViewById(R.id.button06);
        button07 = layout.findViewById(R.id.button07);
        button08 = layout.findViewById(R.id.button08);
        button09 = layout.findViewById(R.id.button09);
        button10 = layout.findViewById(R.id.button10);
        button11 = layout.findViewById(R.id.button11);
        button12 = layout.findViewById(R.id.button12);
        button13 = layout.findViewById(R.id.button13);
        button14 = layout.findViewById(R.id.button14);
        closeButton = layout.findViewById(R.id.buttonClose);
        
        setCustomEventHandlers();
    }
	
    public void displayPage() {

    	 // The x offset centres the popup, (720 - 684) / 2 = 18. The y offset is two thirds of the
    	 // space left between header and footer, and because the division comes first, a space of
    	 // 100 gives 100 / 3 * 2 = 66.
    	 showAsDropDown(dashboardVC.getHeaderView(), (dashboardVC.screenWidth-W)/2, (dashboardVC.screenHeight-dashboardVC.getHeaderView().getHeight()-dashboardVC.getFootView().getHeight()-H)/3*2);
    	 isMenuShow = true;
    	}
    
    /**
     * Called by every button handler and by the backdrop click. It removes the backdrop, detaches
     * its drawables, closes the window, clears the flag and closes the music.
     */
    public void dismissPage()
    {
    	//从界面清除board_view
    	dashboardVC.getFrameView().removeView(haveBoardView);
    	// Clears the backdrop's drawable callbacks and empties it, so the backdrop is not reused;
    	// each new CustomViewGroup builds its own.
    	unbindDrawables(haveBoardView);
    	dismiss();
    	isMenuShow = false;
    	MusicManager.close();
    }
    
    public boolean getMenuShow()
    {
    	return isMenuShow;
    }
      
    public void layoutSubviews(int w,int h) {
    	// Loads the background drawable again on every call, then applies the size, the content
    	// view and the animation style to the popup.
    	Drawable d = context.getResources().getDrawable(R.drawable.myth_scalebg);
    		
    	//弹出菜单的背景图绘制
    	setBackgroundDrawable(d);
    	setHeight(h); 
        setWidth(w); 
        setContentView(layout);
        setAnimationStyle(R.style.PopupAnimation); //设置动画
    	
    }
    
    /**
     * 给按钮设置事件
     */
    public void setCustomEventHandlers() {
    	
    	// Buttons 01 to 13 map in order to AppConfig indices 7 to 19. Each one loads its URL,
    	// dismisses the popup, then clears the footer flag.
    	button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		    	dashboardVC.loadURL(AppConfig.getCustomButtonURL(7));
		    	dismissPage();
		    	GameFooterView.setIsShow();
			}
		});
    	
    	button02.setOnClickListener(new View.OnClickListener( ){
        @Override
        public void onClick( View view ){
        	dashboardVC.loadURL(AppConfig.getCustomButtonURL(8));
        	dismissPage();
        	 GameFooterView.setIsShow();
        }});
    	
    	button03.setOnClickListener(new View.OnClickListener( ){
        @Override
        public void onClick( View view ){
        	dashboardVC.loadURL(AppConfig.getCustomButtonURL(9));
        	dismissPage();
        	GameFooterView.setIsShow();
        }});
    	
    	button04.setOnClickListener(new View.OnClickListener( ){
            @Override
            public void onClick( View view ){
            	dashboardVC.loadURL(AppConfig.getCustomButtonURL(10));
            	dismissPage();
            	GameFooterView.setIsShow();
            }});
    	
    	button05.setOnClickListener(new View.OnClickListener( ){
            @Override
            public void onClick( View view ){
            	dashboardVC.loadURL(AppConfig.getCustomButtonURL(11));
            	dismissPage();
            	GameFooterView.setIsShow();
            }});
        
    	button06.setOnClickListener(new View.OnClickListener( ){
            @Override
            public void onClick( View view ){
            	dashboardVC.loadURL(AppConfig.getCustomButtonURL(12));
            	dismissPage();
            	GameFooterView.setIsShow();
            }});
        
        button07.setOnClickListener(new View.OnClickListener( ){
            @Override
            public void onClick( View view ){
            	dashboardVC.loadURL(AppConfig.getCustomButtonURL(13));
            	dismissPage();
            	GameFooterView.setIsShow();
            }});
        
        button08.setOnClickListener(new View.OnClickListener( ){
            @Override
            public void onClick( View view ){
            	dashboardVC.loadURL(AppConfig.getCustomButtonURL(14));
            	dismissPage();
            	GameFooterView.setIsShow();
            }});
        
        button09.setOnClickListener(new View.OnClickListener( ){
            @Override
            public void onClick( View view ){
            	dashboardVC.loadURL(AppConfig.getCustomButtonURL(15));
            	dismissPage();
            	GameFooterView.setIsShow();
            }});
         
        button10.setOnClickListener(new View.OnClickListener( ){
            @Override
            public void onClick( View view ){
            	dashboardVC.loadURL(AppConfig.getCustomButtonURL(16));
            	dismissPage();
            	GameFooterView.setIsShow();
            }});
        
        button11.setOnClickListener(new View.OnClickListener( ){
            @Override
            public void onClick( View view ){
            	dashboardVC.loadURL(AppConfig.getCustomButtonURL(17));
            	dismissPage();
            	GameFooterView.setIsShow();
            }});
        
        button12.setOnClickListener(new View.OnClickListener( ){
            @Override
            public void onClick( View view ){
            	dashboardVC.loadURL(AppConfig.getCustomButtonURL(18));
            	dismissPage();
            	GameFooterView.setIsShow();
            }});
        
        button13.setOnClickListener(new View.OnClickListener( ){
            @Override
            public void onClick( View view ){
            	dashboardVC.loadURL(AppConfig.getCustomButtonURL(19));
            	dismissPage();
            	GameFooterView.setIsShow();
            }});
        
        //按钮事件跳到弹出窗口
        button14.setOnClickListener(new View.OnClickListener( ){
            @Override
            public void onClick( View view ){
            	dismissPage();
            	GameFooterView.setIsShow();
            	// The popup is dismissed before the activity's music dialog opens.
            	dashboardVC.getActivity().showAlertDialogMusic();
            }});

        
        // The close button only dismisses the popup and clears the footer flag; it loads no URL.
        closeButton.setOnClickListener(new View.OnClickListener( ){
            @Override
            public void onClick( View view ){
            	dismissPage();
            	GameFooterView.setIsShow();

            }});
        
        
        // One listener serves every button. ACTION_DOWN swaps in the button's "_off" background
        // and ACTION_UP restores the "_on" one; any other id, including the close button, falls to
        // default and keeps its background.
        View.OnTouchListener touchListener = new View.OnTouchListener()
        {  
            @Override  
            public boolean onTouch(View v, MotionEvent event )
            {  
                if ( event.getAction() == MotionEvent.ACTION_DOWN)
                {
                	switch (v.getId())
                	{
                		case R.id.button01:
		                	v.setBackgroundResource( R.drawable.myth_scale_fieldguide_off );
		                	break;
                		case R.id.button02:
		                	v.setBackgroundResource(R.drawable.myth_scale_shop_off );
		                	break;
                		case R.id.button03://任务
		                	v.setBackgroundResource(R.drawable.myth_scale_mission_off );
		                	break;
                		case R.id.button04://组合
                			v.setBackgroundResource(R.drawable.myth_scale_combination_off );
		                	break;
                		case R.id.button05:
                			v.setBackgroundResource(R.drawable.myth_scale_home_off );
		                	break;
                		case R.id.button06:
                			v.setBackgroundResource(R.drawable.myth_scale_battle_off );
		                	break;
                		case R.id.button07:
                			v.setBackgroundResource(R.drawable.myth_scale_card_off );
		                	break;
                		case R.id.button08:
                			v.setBackgroundResource(R.drawable.myth_scale_lottery_off );
		                	break;
                		case R.id.button09:
                			v.setBackgroundResource(R.drawable.myth_scale_article_off );
		                	break;
                		case R.id.button10:
                			v.setBackgroundResource(R.drawable.myth_scale_friend_off );
		                	break;
                		case R.id.button11:
                			v.setBackgroundResource(R.drawable.myth_scale_warehouse_off );
		                	break;
                		case R.id.button12:
                			v.setBackgroundResource(R.drawable.myth_scale_wish_off );
		                	break;
                		case R.id.button13:
                			v.setBackgroundResource(R.drawable.myth_scale_deilf_off );
		                	break;
                		case R.id.button14:
                			v.setBackgroundResource(R.drawable.myth_scale_set_off );
		                	break;
	                 	default:
		                	break;

                		 }
                }
                else if ( event.getAction() == MotionEvent.ACTION_UP )
                {
                	switch (v.getId())
                	{
                	case R.id.button01:
                		v.setBackgroundResource(R.drawable.myth_scale_fieldguide_on );
	                	break;
                	case R.id.button02:
                		v.setBackgroundResource(R.drawable.myth_scale_shop_on );
	                	break;
                	case R.id.button03://任务
                			v.setBackgroundResource(R.drawable.myth_scale_mission_on );
	                	break;
                	case R.id.button04://组合
                		v.setBackgroundResource(R.drawable.myth_scale_combination_on );
	                	break;
                	case R.id.button05:
                		v.setBackgroundResource(R.drawable.myth_scale_home_on );
	                	break;
                	case R.id.button06:
                		v.setBackgroundResource(R.drawable.myth_scale_battle_on );
	                	break;
                	case R.id.button07:
                		v.setBackgroundResource(R.drawable.myth_scale_card_on );
	                	break;
                	case R.id.button08:
                		v.setBackgroundResource(R.drawable.myth_scale_lottery_on );
	                	break;
                	case R.id.button09:
                		v.setBackgroundResource(R.drawable.myth_scale_article_on );
	                	break;
                	case R.id.button10:
                		v.setBackgroundResource(R.drawable.myth_scale_friend_on );
	                	break;
                	case R.id.button11:
                		v.setBackgroundResource(R.drawable.myth_scale_warehouse_on );
	                	break;
                	case R.id.button12:
                		v.setBackgroundResource(R.drawable.myth_scale_wish_on );
	                	break;
                	case R.id.button13:
                		v.setBackgroundResource(R.drawable.myth_scale_deilf_on );
	                	break;
                	case R.id.button14:
                		v.setBackgroundResource(R.drawable.myth_scale_set_on );
	                	break;
                	default:
                	break;
                	}
                }
                // Not consuming the event lets the button's own touch handling run, so its click
                // listener still fires.
                return  false;  
            }  
        };  
       
        button01.setOnTouchListener(touchListener);
        button02.setOnTouchListener(touchListener);
        button03.setOnTouchListener(touchListener);
        button04.setOnTouchListener(touchListener);
        button05.setOnTouchListener(touchListener);
        button06.setOnTouchListener(touchListener);
        button07.setOnTouchListener(touchListener);
        button08.setOnTouchListener(touchListener);
        button09.setOnTouchListener(touchListener);
        button10.setOnTouchListener(touchListener);
        button11.setOnTouchListener(touchListener);
        button12.setOnTouchListener(touchListener);
        button13.setOnTouchListener(touchListener);
        button14.setOnTouchListener(touchListener);
         
        // The close button has no case in either switch, so this listener never changes its
        // background.
        closeButton.setOnTouchListener(touchListener);
        }
    
    
    /**
     * Walks the tree depth first, detaching each background's callback so the drawable no longer
     * refers to its view. Each group's children are removed only after the loop, so the child
     * indices stay stable while it runs.
     */
    private void unbindDrawables(View view)
    {
    	if (view.getBackground() != null)
    	{
    		view.getBackground().setCallback(null);
    	}

    	if(view instanceof ViewGroup)
    	{
    		for(int i=0;i<((ViewGroup)view).getChildCount();i++)
    		{
    			unbindDrawables(((ViewGroup)view).getChildAt(i));
    		}
    		((ViewGroup)view).removeAllViews();
    	}
    }
}
