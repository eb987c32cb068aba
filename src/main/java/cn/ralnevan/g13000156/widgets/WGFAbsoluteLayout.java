/*
 * Places children at absolute pixel positions. The layout is its own hierarchy listener, so every
 * added child is recorded in mLayoutChildren, and registration climbs to any WGFAbsoluteLayout
 * parent so nested containers are laid out again too. onLayout then places each recorded child:
 * nested layouts keep the bounds set through setOrigin and setSize, views carrying this class's
 * LayoutParams go to their left, top, width and height, and any other view fills the container.
 */
package cn.ralnevan.g13000156.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.ralnevan.g13000156.utils.Log;

import java.util.HashSet;

public class WGFAbsoluteLayout extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {
    private static String TAG = "WGFAbsoluteLayout";
    
	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
	    // Because every params object is accepted, ViewGroup keeps a child's own params instead of
	    // generating new ones, so onLayout can find this class's LayoutParams on it.
	    return true;
	}
	
    public WGFAbsoluteLayout(Context context) {
		super(context);
	    setOnHierarchyChangeListener(this);
	}
	
	public WGFAbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	    setOnHierarchyChangeListener(this);
	}
	
    // current origin of this layout within its parent
	protected int mX, mY;
	/**
	 * The origin is set first so that setSize lays out at the new position.
	 */
	public void setFrame_2(int x, int y, int w, int h) {
		Log.v(TAG, "setFrame " + x + ":" + y + ":" + w + ":" + h);
		setOrigin(x, y);
		setSize(w, h);
	}
	public void setSize(int w, int h) {
		setMeasuredDimension(w, h);
		// Lays out at once at the stored origin; with mX 20, mY 40 and a size of 100 by 50 the
		// bounds become 20,40 to 120,90.
		layout(mX, mY, mX + w, mY + h);
		Log.v(TAG, "setSize layout " + mX + ":" + mY + ":" + (mX + w) + ":" + (mY + h));
	}
	public void setOrigin(int x, int y) {
		// Shifts by the difference from the last origin, e.g. moving from mX 10 to x 30 offsets by
		// 20.
		if (mX != x) {
			offsetLeftAndRight(x - mX);
		}
		if (mY != y) {
			offsetTopAndBottom(y - mY);
		}
		mX = x;
		mY = y;
	}
	
	/**
	 * 当前使用absoluteLayout作为容器时，若容器的Child大小不一致时。
	 * 指定容器的大小后，Child如何布局呢？在此参照AbsoluteLayout的实现方式
	 * 具体而言有二
	 * 1)当Child为View时，若Child有指定位置信息，就使用Child的参数进行布局，否则
	 *   布局大小为(0,0)(容器宽，容器高)这个矩形 
	 * 2）当Child为WGFAbsoluteLayout时，就使用WGFAbsoluteLayout在父容器中指定的位置
	 *   和大小进行布局            
	 * 
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (! mLayoutChildren.isEmpty()) {
			for(View v : mLayoutChildren) {
			    if (v instanceof WGFAbsoluteLayout) {
			    	// Re-applies the nested layout's current bounds, as set by setSize and
			    	// setOrigin, so the parent never resizes it.
			    	v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			    } else {
			    	if (v.getLayoutParams() instanceof LayoutParams) {
			    		LayoutParams lp = (LayoutParams)v.getLayoutParams();
			    		v.layout (lp.left, lp.top, lp.left + lp.width, lp.top + lp.height);
			    	} else {
			    		// Fills this container, in its own coordinates starting at 0,0.
			    		v.layout(0, 0, r - l, b -t);
			    	}
			    }
			}
		}
	}
	
	public static class LayoutParams extends ViewGroup.LayoutParams {
		
		/**
		 * Position in pixels relative to this container; onLayout reads the superclass width and
		 * height as pixel extents.
		 */
		public int left = 0, top = 0;
		/**
		 * Creates a new set of layout parameters with the specified width
		 * and height.
		 * 
		 * @param screenWidth the width, either {@link #FILL_PARENT},
		 *        {@link #WRAP_CONTENT} or a fixed size in pixels
		 * @param screenHeight the height, either {@link #FILL_PARENT},
		 *        {@link #WRAP_CONTENT} or a fixed size in pixels
		 */
		public LayoutParams(int screenWidth, int screenHeight) {
			super(screenWidth, screenHeight);
		}
		
		public LayoutParams(int l, int t, int w, int h) {
			super(w, h);
			left = l;
			top = t;
		}
		
	}
	
	/**
	 * 当视图重新layout时，需要布局的子视图
	 */
	private HashSet<View> mLayoutChildren = new HashSet<View>();
	public void addLayoutChild(View view) {
		// Propagates upward only the first time a view is added, so repeated adds do not climb the
		// tree again.
		if (mLayoutChildren.add(view)) {
			if (getParent() instanceof WGFAbsoluteLayout) {
				((WGFAbsoluteLayout)getParent()).addLayoutChild(this);
			}
		}
	}
	
	public void removeLayoutChild(View view) {
		mLayoutChildren.remove(view);
		// This container unregisters from its parent once it has no recorded children left.
		if (mLayoutChildren.isEmpty() && getParent() instanceof WGFAbsoluteLayout) {
			((WGFAbsoluteLayout)getParent()).removeLayoutChild(this);
		}
	}
	
	/**
	 * @see android.view.ViewGroup.OnHierarchyChangeListener#onChildViewAdded(android.view.View, android.view.View)
	 */
	@Override
	public void onChildViewAdded(View parent, View child) {
		addLayoutChild(child);
	}
	
	/**
	 * @see android.view.ViewGroup.OnHierarchyChangeListener#onChildViewRemoved(android.view.View, android.view.View)
	 */
	@Override
	public void onChildViewRemoved(View parent, View child) {
		removeLayoutChild(child);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (! mLayoutChildren.isEmpty()) {
			for(View v : mLayoutChildren) {
				measureChild(v, widthMeasureSpec, heightMeasureSpec);
			}
		}
		// The superclass call sets this layout's own measured size from the specs; onLayout does
		// not use the children's measured sizes.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
}
