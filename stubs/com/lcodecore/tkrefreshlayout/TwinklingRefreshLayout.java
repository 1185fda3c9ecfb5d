// Stand-in for the TwinklingRefreshLayout library (not served by any reachable registry): a plain
// FrameLayout holding the page; it accepts the pull options WebLayout sets, pulling itself is not modelled.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout
{
	public TwinklingRefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setEnableOverScroll(boolean enable)
	{
	}

	public void setEnableLoadmore(boolean enable)
	{
	}

	public void setEnableRefresh(boolean enable)
	{
	}
}
