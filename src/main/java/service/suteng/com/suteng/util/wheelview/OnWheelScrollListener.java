package service.suteng.com.suteng.util.wheelview;

/**
 * 滚轮滚动的开始和结束
 */
public interface OnWheelScrollListener {
    /**
     * 用户开始拖动滚轮
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚轮停下，当前项已对齐到中间
     */
    void onScrollingFinished(WheelView wheel);
}
