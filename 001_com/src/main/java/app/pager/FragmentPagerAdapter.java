/*
 * Drives one fragment per page of a pager. Holders get a fragment from createFragment, and
 * binding, attaching, recycling, detaching and releasing each queue fragment operations on one
 * shared FragmentTransaction. The transaction is begun lazily by whichever step needs it and
 * committed in finishUpdate, so the calls must come in this order: startUpdate, then the holder
 * callbacks, then finishUpdate. Lifecycle is capped at STARTED for attached or newly shown pages
 * and raised to RESUMED for recycled ones. A detached page's fragment is detached or removed,
 * depending on the holder's retain flag.
 */
package app.pager;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.lanvenex.video.widget.multi.ViewPool;

import adapter.BaseDataAdapter;
import adapter.DataViewHolder;

public abstract class FragmentPagerAdapter<Data, VH extends DataViewHolder<Data>> extends BaseDataAdapter<Data, VH> {
    private final FragmentManager fragmentManager;
    /**
     * Holds the pending operations for the current update pass. It is null between passes and is
     * set back to null only by finishUpdate after it commits.
     */
    private FragmentTransaction currentTransaction = null;
    /**
     * Set by startUpdate and used in fragment tags, so any tag made before startUpdate carries -1
     * (View.NO_ID).
     */
    private int containerId = View.NO_ID;

    private static final boolean debugEnabled = TVCommonLog.isDebug();

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Return the Fragment for the given data.
     */
    public abstract TvWidgetFragment createFragment(Data data);

    @Override
    public void startUpdate(ViewGroup container) {
        // Throws when the pager has no id, because fragment tags are built from it.
        containerId = container.getId();
        if (containerId == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    /**
     * Example: container id 12 and item id 3 give app:switcher:12:3. That is the name used for
     * fragments added without a container.
     */
    private static String makeFragmentTag(int containerId, long id) {
        return "app:switcher:" + containerId + ":" + id;
    }

    private void applyRetainState(FragmentViewHolder<Data> holder) {
        if (holder.getFragment() == null) {
            return;
        }
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Detach keeps the fragment and its state in the manager while its view is destroyed, so a
        // later attach can restore it. Remove drops it from the manager.
        if (holder.isRetainFragment()) {
            currentTransaction.detach(holder.getFragment());
        } else {
            currentTransaction.remove(holder.getFragment());
        }
    }

    @Override
    public void onViewHolderRecycled(VH holder) {
        super.onViewHolderRecycled(holder);
        if (holder instanceof FragmentViewHolder) {
            FragmentViewHolder<Data> viewHolder = (FragmentViewHolder<Data>) holder;
            TVCommonLog.isDebug();
            TvWidgetFragment fragment = viewHolder.getFragment();
            if (fragment == null) {
                return;
            }
            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction();
            }
            // Recycled holders let their fragment go up to RESUMED. onViewHolderAttached caps it at
            // STARTED.
            currentTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
        }
    }

    @Override
    public void onPrepareViewHolder(VH holder, int position) {
        if (holder instanceof FragmentViewHolder) {
            FragmentViewHolder<Data> viewHolder = (FragmentViewHolder<Data>) holder;
            // A fragment is created only when the holder has none. It stays until onViewHolderDetached
            // clears it.
            if (viewHolder.getFragment() == null) {
                Data data = this.getItemAt(position);
                viewHolder.setFragment(createFragment(data));
            }
        }
        super.onPrepareViewHolder(holder, position);
    }

    @Override
    public void onViewHolderDetached(VH holder) {
        super.onViewHolderDetached(holder);
        if (holder instanceof FragmentViewHolder) {
            FragmentViewHolder<Data> viewHolder = (FragmentViewHolder<Data>) holder;
            applyRetainState(viewHolder);
            // Clearing through setFragment lets the holder save the outgoing fragment's state and
            // turn off its visibility hint before forgetting it.
            viewHolder.setContainer(null);
            viewHolder.setFragment(null);
        }
    }

    private void addOrReplaceFragment(Fragment fragment, long itemId, ViewGroup container, boolean enterAnimation) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // A holder without a container has its fragment looked up and added by tag. A holder with
        // a container must have a view id.
        final int viewId = container == null ? View.NO_ID : container.getId();
        if (container != null && viewId == View.NO_ID) {
            throw new IllegalStateException("Fragment container must has id");
        }

        final String name = makeFragmentTag(containerId, itemId);
        Fragment oldFragment = null;
        if (viewId != View.NO_ID) {
            oldFragment = fragmentManager.findFragmentById(viewId);
        } else {
            oldFragment = fragmentManager.findFragmentByTag(name);
        }

        // If the same fragment is already there, it is re-attached, for example after a detach. A
        // different old fragment is replaced in the container, or removed with the new one added
        // by tag. With nothing there, the new fragment is put into the container or added by tag.
        // A null fragment queues nothing.
        if ((oldFragment != null) && (oldFragment == fragment)) {
            currentTransaction.attach(fragment);
        } else if (oldFragment != null) {
            if (fragment != null) {
                if (viewId != View.NO_ID) {
                    currentTransaction.replace(viewId, fragment);
                } else {
                    currentTransaction.remove(oldFragment);
                    currentTransaction.add(fragment, name);
                }
            }
        } else {
            if (fragment != null) {
                if (viewId != View.NO_ID) {
                    currentTransaction.replace(viewId, fragment);
                } else {
                    currentTransaction.add(fragment, name);
                }
            }
        }

        // Newly shown pages are capped at STARTED, while plain binds leave the lifecycle alone.
        if (enterAnimation && (fragment != null)) {
            currentTransaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
        }
    }

    @Override
    public VH onCreateViewHolder(int viewType) {
        // Every holder is a FragmentViewHolder, so the instanceof checks in the callbacks pass for
        // holders created here.
        return (VH) new FragmentViewHolder<Data>();
    }

    @Override
    public void onViewHolderAttached(VH holder) {
        if (holder instanceof FragmentViewHolder) {
            FragmentViewHolder<Data> viewHolder = (FragmentViewHolder<Data>) holder;
            TVCommonLog.isDebug();
            TvWidgetFragment fragment = viewHolder.getFragment();
            if (fragment == null) {
                return;
            }
            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction();
            }
            // Keeps the page below RESUMED while it is attached.
            currentTransaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
        }
    }

    /**
     * Binds the holder's views, then queues its fragment on the holder's container (or by tag when
     * it has none); holders that bind no fragment (setNeedBind(false)) queue nothing.
     */
    @Override
    public final void bindViewHolder(VH holder, int position, ViewPool viewPool) {
        super.bindViewHolder(holder, position, viewPool);
        if (holder instanceof FragmentViewHolder && ((FragmentViewHolder<Data>) holder).isNeedBind()) {
            FragmentViewHolder<Data> viewHolder = (FragmentViewHolder<Data>) holder;
            addOrReplaceFragment(viewHolder.getFragment(), getItemId(holder, position), viewHolder.getContainer(), false);
            viewHolder.onPrepared();
        }
    }

    /**
     * Works like bindViewHolder, but it always queues the fragment whatever isNeedBind says, caps
     * it at STARTED and sets its enabled flag. It does not call onPrepared. The holder must
     * already have a fragment, since setEnabledFlag is called on it directly.
     */
    public final void showFragment(VH holder, int position, ViewPool viewPool) {
        super.bindViewHolder(holder, position, viewPool);
        if (holder instanceof FragmentViewHolder) {
            FragmentViewHolder<Data> viewHolder = (FragmentViewHolder<Data>) holder;
            final TvWidgetFragment fragment = viewHolder.getFragment();
            fragment.setEnabledFlag(true);
            addOrReplaceFragment(fragment, getItemId(holder, position),
                    viewHolder.getContainer(), true);
        }
    }

    /**
     * The pager drops the holder: its fragment is removed with the pending transaction and the
     * holder forgets it.
     */
    @Override
    public void onReleaseViewHolder(VH holder) {
        if (holder instanceof FragmentViewHolder) {
            FragmentViewHolder<Data> viewHolder = (FragmentViewHolder<Data>) holder;
            TvWidgetFragment fragment = viewHolder.getFragment();
            if (fragment != null) {
                if (currentTransaction == null) {
                    currentTransaction = fragmentManager.beginTransaction();
                }
                // The fragment is removed even when the holder retains fragments, unlike in
                // onViewHolderDetached.
                currentTransaction.remove(fragment);
            }
            viewHolder.setContainer(null);
            viewHolder.setFragment(null);
        }
    }

    /**
     * Views are bound in bindViewHolder; a page has no further pool work here.
     */
    @Override
    public void onBindViewHolder(VH holder, int position, ViewPool viewPool) {
    }

    /**
     * Each page holds a single fragment.
     */
    @Override
    public int getItemSize(int position) {
        return 1;
    }

    @Override
    public int getItemType(int position, int index) {
        // Each page has a single slot, so its type is the page's view type and index is not used.
        return getItemViewType(position);
    }

    @Override
    public int getItemSpan(int position, int index) {
        return 1;
    }

    @Override
    public boolean matchesItem(int position, String tag) {
        // TextUtils.equals treats two null tags as equal.
        return TextUtils.equals(getItemTag(position), tag);
    }

    /**
     * Fragments find their container by id when they are bound; the pager itself needs no setup.
     */
    @Override
    public void initContainer(ViewGroup container) {
    }

    @Override
    public void releaseContainer(ViewGroup container) {
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Runs the queued operations at once and does not throw if the host state was already
            // saved, so fragments are in place when the pass ends. The next operation begins a new
            // transaction.
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }
}
