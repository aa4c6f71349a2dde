/*
 * An AndroidViewModel that also observes a TV lifecycle and turns each of eight events into an
 * empty hook method. collectObservedEvents subscribes to those events, and onStateChanged maps
 * each callback's type to the matching handle method, so subclasses override only the hooks they
 * need.
 */
package tv.lifecycle.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.tencent.qqlivetv.uikit.lifecycle.LifecycleObserver;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.Set;

public class BaseViewModel extends AndroidViewModel implements LifecycleObserver {
  /**
   * A weak reference does not keep the owner reachable once nothing else holds it.
   */
  private WeakReference<TVLifecycleOwner> ownerRef;
  
  public BaseViewModel(Application paramApplication) {
    super(paramApplication);
  }
  
  @Override
  public boolean isIgnoreAddingStates() {
    return true;
  }
  
  @Override
  public void onStateChanged(TVLifecycleOwner paramTVLifecycleOwner, TVLifecycle.Callback2 paramCallback2) {
    // Types outside the eight cases return without effect. ON_CREATE breaks out of the switch and
    // reaches handleCreate after it, with the same result as the other cases.
    switch (paramCallback2.getType()) {
      default:
        return;
      case ON_SHOW:
        handleShow();
        return;
      case ON_STOP:
        handleStop();
        return;
      case ON_START:
        handleStart();
        return;
      case ON_RESUME:
        handleResume();
        return;
      case ON_PAUSE:
        handlePause();
        return;
      case ON_HIDE:
        handleHide();
        return;
      case ON_DESTROY:
        handleDestroy();
        return;
      case ON_CREATE:
        break;
    } 
    handleCreate();
  }
  
  public void setOwner(TVLifecycleOwner paramTVLifecycleOwner) {
    this.ownerRef = new WeakReference<TVLifecycleOwner>(paramTVLifecycleOwner);
  }
  
  @Override
  public void collectObservedEvents(Set<TVLifecycle.EventType> paramSet) {
    // Keep this set in step with onStateChanged, which handles exactly these eight types.
    paramSet.add(TVLifecycle.EventType.ON_CREATE);
    paramSet.add(TVLifecycle.EventType.ON_START);
    paramSet.add(TVLifecycle.EventType.ON_RESUME);
    paramSet.add(TVLifecycle.EventType.ON_PAUSE);
    paramSet.add(TVLifecycle.EventType.ON_STOP);
    paramSet.add(TVLifecycle.EventType.ON_DESTROY);
    paramSet.add(TVLifecycle.EventType.ON_SHOW);
    paramSet.add(TVLifecycle.EventType.ON_HIDE);
  }
  
  /**
   * Each hook does nothing by default; subclasses override the ones they need.
   */
  public void handleCreate() {}
  
  public void handleDestroy() {}
  
  public void handleHide() {}
  
  public void handlePause() {}
  
  public void handleResume() {}
  
  public void handleShow() {}
  
  public void handleStart() {}
  
  public void handleStop() {}
}
