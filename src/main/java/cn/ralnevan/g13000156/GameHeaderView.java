/*
 * Builds the header strip that sits over the top of the game web view: four image buttons on a
 * fixed background drawable. Each button forwards its click to the owning GameViewController and
 * then calls MusicManager.open(). Two buttons load configured custom URLs and two step the web
 * view's history back or forward. createView builds and wires the buttons once, from the
 * constructor. layoutSubviews must then be called with the screen width to place them, which
 * GameViewController.layoutWidgets does after setting the header frame.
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

public class GameHeaderView extends WGFAbsoluteLayout {
    private WGFImageButton btnBack;
    private WGFImageButton btnForward;
    private WGFImageButton lotteryButton;
    private WGFImageButton cardCheckButton;

    /**
     * Keys that tie each rectangle built in layoutSubviews to its later lookup; if a put and a get
     * ever disagree, get returns null and setLayoutParams fails.
     */
    private static String KEY_LOTTERY = "lottery";
    private static String KEY_CARDCHECK = "cardcheck";

    /**
     * The listeners read this field at click time, so it must be set before the user can tap any
     * button.
     */
    private GameViewController dashboardVC;

    public GameHeaderView(Context context, GameViewController dashboardVC) {
        super(context);

        this.dashboardVC = dashboardVC;
        createView(context);
    }

    protected void createView(Context context) {
        lotteryButton = new WGFImageButton(context);
        cardCheckButton = new WGFImageButton(context);
        btnBack = new WGFImageButton(context);
        btnForward = new WGFImageButton(context);

        // All eight loads share one try block, so an exception skips every load after it, yet the
        // buttons are still wired and added below.
        try {
            lotteryButton.loadImage("myth_lottery_on.png", WGFImageButton.State.Normal);
            lotteryButton.loadImage("myth_lottery_off.png", WGFImageButton.State.Pressed);

            cardCheckButton.loadImage("myth_cardcheck_on.png", WGFImageButton.State.Normal);
            cardCheckButton.loadImage("myth_cardcheck_off.png", WGFImageButton.State.Pressed);

            btnBack.loadImage("myth_back_on.png", WGFImageButton.State.Normal);
            btnBack.loadImage("myth_back_off.png", WGFImageButton.State.Pressed);

            btnForward.loadImage("myth_forward_on.png", WGFImageButton.State.Normal);
            btnForward.loadImage("myth_forward_off.png", WGFImageButton.State.Pressed);
        } catch (WGFImageButton.UnsupportedStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        setOnClickListener();

        loadBackgroundImage("myth_head_bg.png");

        // Children added later draw above earlier ones, so on overlap the forward button is on top
        // and the lottery button at the bottom.
        addView(lotteryButton);
        addView(cardCheckButton);
        addView(btnBack);
        addView(btnForward);
    }

    private void setOnClickListener() {
        lotteryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 of the configured custom button URLs; the card check button below uses
                // index 5.
                dashboardVC.loadURL(AppConfig.getCustomButtonURL(0));
                MusicManager.open();
            }
        });

        cardCheckButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dashboardVC.loadURL(AppConfig.getCustomButtonURL(5));
                MusicManager.open();
            }
        });
        btnBack.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Both history buttons act on the controller's current web view through
                // getWebView.
                dashboardVC.getWebView().goBack();
                MusicManager.open();
            }
        });
        btnForward.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dashboardVC.getWebView().goForward();
                MusicManager.open();
            }
        });
    }

    public GameViewController dashboardVC() {
        return dashboardVC;
    }

    /**
     * Every coordinate is a design value for a 480-wide layout multiplied by W/480 and truncated
     * to int; H is accepted but only W drives the scale. Example, W = 720 gives a factor of 1.5:
     * lottery at (292, -4) sized 135x90, card check at (582, 1) sized 142x156, back at (138, -4)
     * and forward at (430, -4), both 154x93.
     */
    @SuppressWarnings("serial")
    public void layoutSubviews(int W, int H) {
        int defaultW = 480;

        int iconWidth = (int) (90f * ((float) W / defaultW));
        int iconHeight = (int) (60f * ((float) W / defaultW));

        int cardCheckWidth = (int) (95f * ((float) W / defaultW));
        int cardCheckHeight = (int) (104f * ((float) W / defaultW));

        int button1X = (int) (195f * ((float) W / defaultW));
        int button2X = (int) (388f * ((float) W / defaultW));

        // The cast truncates toward zero, so -3 x 1.5 = -4.5 becomes -4 and the row sits slightly
        // above the header's top edge.
        int positionY = (int) (-3f * ((float) W / defaultW));
        int cardCheckY = (int) (1f * ((float) W / defaultW));

        int customButtonWidth = (int) (103f * ((float) W / defaultW));
        int customButtonHeight = (int) (62f * ((float) W / defaultW));


        int btnx = (int) (92f * ((float) W / defaultW));
        int btny = (int) (-3f * ((float) W / defaultW));

        int btnx1 = (int) (287f * ((float) W / defaultW));
        // Double-brace initialisation creates an anonymous HashMap subclass, which is why the
        // serial warning is suppressed; the map is rebuilt on every layout call.
        HashMap<String, WGFViewRect> LAYOUT_RECTS = new HashMap<String, WGFViewRect>() {
            {
                put(KEY_LOTTERY, new WGFViewRect(button1X, positionY, iconWidth, iconHeight));
                put(KEY_CARDCHECK, new WGFViewRect(button2X, cardCheckY, cardCheckWidth, cardCheckHeight));
                put("btnBack", new WGFViewRect(btnx,btny,customButtonWidth,customButtonHeight));
                put("btnForward", new WGFViewRect(btnx1,btny,customButtonWidth,customButtonHeight));
            }
        };

        // WGFViewRect turns each rectangle into the absolute-layout params that position the
        // button inside this header.
        lotteryButton.setLayoutParams(LAYOUT_RECTS.get(KEY_LOTTERY).getLayoutParams());
        cardCheckButton.setLayoutParams(LAYOUT_RECTS.get(KEY_CARDCHECK).getLayoutParams());
        btnBack.setLayoutParams(LAYOUT_RECTS.get("btnBack").getLayoutParams());
        btnForward.setLayoutParams(LAYOUT_RECTS.get("btnForward").getLayoutParams());
    }

    /**
     * Applies the header drawable resource as this view's background.
     */
    public void loadBackgroundImage(String imageName) {
        setBackgroundResource(R.drawable.myth_head_bg);
    }

}
