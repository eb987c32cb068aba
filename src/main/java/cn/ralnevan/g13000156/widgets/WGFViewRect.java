/*
 * Mutable integer rectangle of left, top, width and height used to lay out widgets. Most
 * operations change the rectangle in place: inset trims it, the slice methods cut a piece off and
 * return it as a new rectangle, and convertWVGAtoScreenSize scales it from a 480-pixel-wide design
 * to the real screen. getLayoutParams turns it into WGFAbsoluteLayout parameters.
 */
package cn.ralnevan.g13000156.widgets;

import cn.ralnevan.g13000156.utils.ScreenUtils;

public class WGFViewRect implements Cloneable{
	public int left ;
	public int top ;
	public int width ;
	public int height ;
	
	/**
	 * Default construction
	 */
	public WGFViewRect() {
		left = 0 ;
		top = 0 ;
		width = 0 ;
		height = 0;
	}
	
	public WGFViewRect(int l,int t,int w,int h) {
		left = l ;
		top = t ;
		width = w ;
		height = h ;
	}
	
	/**
	 * Casts truncate toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
	 */
	public WGFViewRect(float l,float t,float w,float h) {
		left = (int)l ;
		top = (int)t ;
		width = (int)w ;
		height = (int)h ;
	}
	
	/**
	 * super.clone already copies all four ints; setFrame writes the same values again.
	 */
	public WGFViewRect clone() {
		WGFViewRect r = null ;
		try {
			r = (WGFViewRect)super.clone() ;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		r.setFrame(left, top, width, height);
		return r ;
	}
	
	public void setFrame(int l,int t,int w,int h ) {
		left = l ;
		top = t ;
		width = w ;
		height = h ;
	}
	
	public Float[] getRectWithFloatArray(){
		
		return new Float[]{(float)left,(float)top,(float)width,(float)height};

	}
	
	/**
	 * Arguments go top, right, bottom, left; inset(5,10,5,10) on (0,0,100,50) gives (10,5,80,40).
	 */
	public WGFViewRect inset(float t,float r,float b,float l) {
		top = (int)(top + t) ;
		height = (int)(height -(t + b)) ;
		left = (int)(left + l) ;
		width = (int)(width -(l + r)) ;
		
		return this ;
	}
	
	/**
	 * A positive h cuts from the top: on top 0, height 100, sliceVertical(30) returns top 0,
	 * height 30 and leaves this at top 30, height 70. A negative h cuts from the bottom:
	 * sliceVertical(-30) leaves this at top 0, height 70 and returns top 70, height 30.
	 */
	public WGFViewRect sliceVertical(int h) {
		WGFViewRect newRect = clone() ;
		if(h<0){
			newRect.height = -h ;//负数转成正数值
			this.height += h;//大的矩形高度减小
			//大的矩形上边距不变
			newRect.top += this.height;//小的矩形上边距注意 是算上大的矩形高度 否则向上偏移
		}else{
			newRect.height = h ;
			top += h ;
			this.height -=h ;
		}
		return newRect ;
	}
	
	public WGFAbsoluteLayout.LayoutParams getLayoutParams(){
		return new WGFAbsoluteLayout.LayoutParams(left, top, width, height);
	}
	
	/**
	 * Works like sliceVertical along the x axis; sliceHorizontal(-40) on left 0, width 100 leaves
	 * width 60 and returns left 60, width 40.
	 */
	public WGFViewRect sliceHorizontal(int w) {
		WGFViewRect newRect = clone() ;
		if(w<0){
			newRect.width = -w ;//负数转成正数值
			this.width += w;//大的矩形宽度减小
			//大的矩形左边距不变
			newRect.left += this.width;//小的矩形左边距注意 是算上大的矩形宽度 否则向左偏移
		}else{
			newRect.width = w ;
			left += w ;
			this.width -=w ;
		}
		
		
		return newRect ;
	}
	
	public WGFViewRect convertWVGAtoScreenSize() {
		int screenWidth = ScreenUtils.getScreenWidth();
		// Both axes use the width ratio, which keeps the aspect ratio; on a 720-pixel screen the
		// scale is 1.5 and (10,20,100,50) becomes (15,30,150,75). Requires ScreenUtils.init.
		float scaleWidth = screenWidth / 480f;
		left = (int) Math.floor(left * scaleWidth);
		top = (int) Math.floor(top * scaleWidth);
		width = (int) Math.floor(width * scaleWidth);
		height = (int) Math.floor(height * scaleWidth);
		return this;
	}

	@Override
	public String toString() {
		return "WGFViewRect (" + left + "," + top + "-" + width + "," + height + ")";
	}
	
}
