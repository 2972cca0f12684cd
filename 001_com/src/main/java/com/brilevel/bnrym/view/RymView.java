/*
 * A RelativeLayout that shows a horizontally scrolling list of AppInfo items and lets the user
 * switch between a single row and a three-row grid. The constructor inflates the layout and
 * creates the adapter in initViews. It then calls bindUpdates, which registers updateCallback with
 * a RandomDoor so that pushed data reaches both the items field and the adapter. The checkbox
 * state sets the mode: checked means linear and unchecked means grid, and linearMode copies it on
 * each click. requestLayout is overridden to post an explicit measure and layout pass.
 */
package com.brilevel.bnrym.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.brilevel.bnrym.RandomDoor;
import com.brilevel.bnrym.RandomDoorItemClickListener;
import com.brilevel.bnrym.model.AppInfo;
import cn.com.gallelia.fszl.utils.LogUtil;
import com.example.bnrym.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RymView extends RelativeLayout {
    public boolean linearMode = true;
    public List<AppInfo> items = new ArrayList<>();
    public Context context;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public RymViewAdapter adapter;
    public CheckBox checkBox;
    public RandomDoorItemClickListener itemClickListener;
    public String tag = RymView.class.getSimpleName();
    public RymView(Context context) {
        this(context,null);
    }

    public RymView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RymView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        // bindUpdates runs after initViews because updateCallback calls adapter.setData, which
        // needs the adapter to exist.
        bindUpdates();
    }

    private List<AppInfo> getData(){
        List<AppInfo> temp = new ArrayList<>();
        // Returns a new list: a copy of items, or, when items is empty, eight placeholder AppInfo
        // entries, so switching modes before any data arrives still shows eight cells.
        if(!items.isEmpty() && items.size()>0){
            temp.clear();
            temp.addAll(items);
        }else{
            for (int i = 0; i < 8; i++) {
                temp.add(new AppInfo("packagename" + i,"image","http://www.baidu.com"));
            }
        }
        return temp;
    }

    public RandomDoor.UpdateData updateCallback = new RandomDoor.UpdateData() {
        @Override
        public void updateData(List<AppInfo> data) {
            LogUtil.d(tag,"updateData: ");
            // Empty data keeps the previous items, and the adapter's setData skips empty lists
            // too, so the old list stays on screen while notifyDataSetChanged still runs.
            if(!data.isEmpty() && data.size()>0 ){
                items.clear();
                items.addAll(data);
            }
            adapter.setData(data,linearMode);
        }
    };

    public final void bindUpdates(){
        // The RandomDoor is created only to register the callback; this view keeps no reference to
        // it.
        RandomDoor door = new RandomDoor();
        door.setUpdateData(updateCallback);
    }
    public void hideView(){
        recyclerView.setVisibility(GONE);
    }

    public void showView(){
        // The bottom_in animation starts before the view becomes visible; hideView hides the list
        // at once, without an animation.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        recyclerView.startAnimation(anim);
        recyclerView.setVisibility(VISIBLE);

    }

    public void initViews() {
        // Inflating with this as root attaches the layout's children to this view, so root is this
        // view itself.
        View root = View.inflate(context, R.layout.random_door_list_layout, this);
        recyclerView = root.findViewById(R.id.lib_rv);
        checkBox = root.findViewById(R.id.lib_cb_change_item);
        // Checked means linear mode, matching linearMode's initial true, so the adapter and the
        // first layout manager start in the same mode.
        checkBox.setChecked(true);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // This constructor takes the 4 as pixels, without conversion.
        recyclerView.addItemDecoration(new RymItemDecoraction(4));
        adapter = new RymViewAdapter(context,items,checkBox.isChecked());
        recyclerView.setAdapter(adapter);
        // The toggle starts hidden, and its click handler is installed only by the timer below.
        checkBox.setVisibility(INVISIBLE);
        // the layout toggle becomes clickable one second after setup
        Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        checkBox.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CheckBox box = (CheckBox) view;
                                // Example: unchecking the box sets linearMode to false and
                                // installs a new GridLayoutManager with three rows scrolling
                                // horizontally; checking it again reuses the original
                                // LinearLayoutManager.
                                linearMode = box.isChecked();
                                RecyclerView.LayoutManager llm = linearMode ?
                                        layoutManager : new GridLayoutManager(context,3,GridLayoutManager.HORIZONTAL, false);
                                recyclerView.setLayoutManager(llm);
                                // The adapter is set again after the layout manager is swapped,
                                // then refilled from getData, which falls back to placeholders
                                // when items is empty.
                                recyclerView.setAdapter(adapter);
                                adapter.setData(getData(),linearMode);
                            }
                        });
                    }
                });
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Every request posts layoutRunnable, so repeated requests queue repeated runs.
        this.post(layoutRunnable);
    }

    public final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Measures with EXACTLY at the current width and height and lays out at the current
            // bounds, so children are remeasured without changing this view's own size; before the
            // first layout both sizes are 0.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    /**
     * remove monitor manually, usually call in onDestroy.
     */
    public void removeListener(){
        // The click listener is cleared only when an adapter exists; the adapter also disposes its
        // trace-request subscriptions here.
        if(adapter!=null){
            adapter.removeListener();
            itemClickListener = null;
        }
    }
    /**
     * set the click listener to item
     */
    public void setItemClickListener(RandomDoorItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        // The listener is stored here and forwarded to the adapter, which calls it when an image
        // is clicked.
        if(adapter!=null)
            adapter.setItemClickListener(itemClickListener);
    }
}
