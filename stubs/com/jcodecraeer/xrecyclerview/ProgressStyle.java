// Stand-in for the XRecyclerView library (not served by any registry): the progress-style
// constants the app passes to setRefreshProgressStyle/setLoadingMoreProgressStyle. Only the one
// style the app names is here (the app also passes its value, 22, as a literal).
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallSpinFadeLoader = 22;
}
