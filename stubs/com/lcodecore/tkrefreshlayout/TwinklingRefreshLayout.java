// Stand-in for the TwinklingRefreshLayout library (not served by any reachable registry): a plain
// FrameLayout holding the page; it keeps the pull options WebLayout sets, pulling itself is not modelled.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout
{
	private boolean enableOverScroll = true;
	private boolean enableLoadmore = true;
	private boolean enableRefresh = true;

	public TwinklingRefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setEnableOverScroll(boolean enable)
	{
		enableOverScroll = enable;
	}

	public void setEnableLoadmore(boolean enable)
	{
		enableLoadmore = enable;
	}

	public void setEnableRefresh(boolean enable)
	{
		enableRefresh = enable;
	}
}
