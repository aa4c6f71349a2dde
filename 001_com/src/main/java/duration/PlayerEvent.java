/*
 * Holds the timing marks of one view display and derives from them how long the content took to
 * appear. getEndTime picks the end mark: the cover picture time if there is a picture, else the
 * async or the sync update end time. isValid checks that the needed marks are set, and
 * computeStatus turns the end mark into costTime and a from code. reset clears every field so an
 * instance can be reused, and copyTo copies the timing fields into another event.
 */
package duration;

public class PlayerEvent extends ViewSnapshot {
    public boolean isAsync;
    public long pageId; // 页面ID
    public long unBindTime;
    public long updateStartTime;
    public boolean hasPic; // 是否有封面图
    public long asyncStartTime;
    public long asyncEndTime;
    public long picReadyTime;
    // Set by BaseViewModel (reportStats, setShown); the display tracker does not read them.
    public long reportTime;
    public boolean shown;

    /** 是否有效 */
    @Override
    public boolean isValid() {
        if(displayTime <= 0) return false;
        if(isAsync){
            // In the async case, the async start must be set, and so must the picture-ready time
            // when there is a picture or the async end time when there is not. For example,
            // isAsync with hasPic and picReadyTime 0 is invalid.
            return asyncStartTime != 0 && (hasPic ? picReadyTime != 0 : asyncEndTime != 0);
        }else{
            return hasPic ? picReadyTime != 0 : updateEndTime != 0;
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.isAsync = false;
        this.pageId = 0;
        this.unBindTime = 0;
        this.updateStartTime = 0;
        this.asyncStartTime = 0;
        this.hasPic = false;
        this.asyncEndTime = 0;
        this.picReadyTime = 0;
        this.reportTime = 0;
        this.shown = false;
    }

    // 计算展示耗时和来源
    public void computeStatus(){
        long endTime = getEndTime();
        // Example: displayTime 1000 and end 1250 give costTime 250 and from 0. An end of 900, or 0
        // when it was never reached, gives costTime 0 and from 1 if unBindTime is set, else 2.
        costTime = Math.max(endTime - displayTime, 0);
        from = 0;
        if(endTime <= displayTime){
            if(unBindTime == 0){
                from = 2;
            }else{
                from = 1;
            }
        }
    }

    public long getEndTime(){
        // With a picture, picReadyTime is used over both update end times.
        if(!hasPic){
            if(isAsync){
                return asyncEndTime;
            }else{
                return updateEndTime;
            }
        }else{
            return picReadyTime;
        }
    }

    public void copyTo(PlayerEvent eventDuration) {
        // A null target is ignored. The fields from, isInAppStart, reportTime and shown are not
        // copied and keep the target's values.
        if(eventDuration == null) return;
        eventDuration.displayId              = this.displayId;   //展示id
        eventDuration.displayTime            = this.displayTime; //展示开始时间点
        eventDuration.updateStartTime        = this.updateStartTime;
        eventDuration.updateEndTime          = this.updateEndTime; //update结束事件
        eventDuration.asyncStartTime         = this.asyncStartTime; //异步开始时间
        eventDuration.asyncEndTime           = this.asyncEndTime; //异步更新结束时间
        eventDuration.picReadyTime           = this.picReadyTime; //封面图准备完时间

        eventDuration.unBindTime             = this.unBindTime; //真实卸载时间
        eventDuration.costTime               = this.costTime; //展示耗时
        eventDuration.pageId                 = this.pageId; //页面
        eventDuration.isAsync                = this.isAsync;
        eventDuration.hasPic                 = this.hasPic; //是否有封面图
    }

    @Override
    public String toString() {
        return "ViewDurationData{" +
                ", costTime=" + costTime +
                ", isAsync=" + isAsync +
                ", hasPic=" + hasPic +
                ", pageId=" + pageId +
                ", updateEndTime=" + updateEndTime +
                ", asyncEndTime=" + asyncEndTime +
                ", picReadyTime=" + picReadyTime +
                ", unBindTime=" + unBindTime +
                ", updateStartTime=" + updateStartTime +
                ", asyncStartTime=" + asyncStartTime +
                super.toString() +
                '}';
    }

}
