/*
 * Shows four stroke widths (2, 4, 8, 12) as circle buttons whose inner radius equals the width,
 * inside the shared selection-window layout, and remembers the chosen width. The constructor
 * inflates the layout, fills the list, finds the RecyclerView, then attaches a linear layout
 * manager and the adapter. A tap moves the selection ring to that button, stores the width and
 * reports it to the ItemClickListener. init puts the width back to DEFAULT_STROKE_WIDTH and
 * rebinds.
 */
package tb.mtguiengine.mtgui.view.whiteboard.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tb.mtguiengine.mtgui.R;

public class AntPaintStrokeWidthSettingView extends AntBaseSettingView {

  public static final int DEFAULT_STROKE_WIDTH = 4;
  private RecyclerView mRecyclerView;
  private ArrayList<Integer> mDataLists = new ArrayList<>();
  /**
   * Starts equal to DEFAULT_STROKE_WIDTH, so the second item is selected on first bind.
   */
  private int mCurrentStrokeWidth = 4;
  private ItemClickListener mWbToolbarMoreListener;
  /**
   * Created during field initialisation, before the constructor body, so it already exists when
   * initAdapter attaches it.
   */
  private StrokeWidthAdapter mAdapter = new StrokeWidthAdapter();
  private LinearLayoutManager mLayoutManager;

  public AntPaintStrokeWidthSettingView(@NonNull Context context) {
    super(context);

    createView();
    initData();
    initView();
    initAdapter();
  }


  /**
   * 再次初始化
   */
  public void init() {
    // Rebinds only on a change; for example after 12 was chosen, the rebind selects the item
    // holding 4 and clears the others.
    if (mCurrentStrokeWidth != DEFAULT_STROKE_WIDTH) {
      mCurrentStrokeWidth = DEFAULT_STROKE_WIDTH;
      mAdapter.notifyDataSetChanged();
    }
  }

  public void setItemClickListener(ItemClickListener itemClickListener) {
    this.mWbToolbarMoreListener = itemClickListener;
  }

  private void initAdapter() {
    mLayoutManager = new LinearLayoutManager(mContext);
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setAdapter(mAdapter);
  }

  private void initData() {
    mDataLists.add(2);
    mDataLists.add(DEFAULT_STROKE_WIDTH);
    mDataLists.add(8);
    mDataLists.add(12);
  }

  /**
   * Returns the list itself, not a copy.
   */
  public ArrayList<Integer> getmDataLists() {
    return mDataLists;
  }

  private void initView() {
    mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.rv);
  }

  private void createView() {
    mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_wb_select_window, null);
  }

  public int getmCurrentStrokeWidth() {
    return mCurrentStrokeWidth;
  }

  @Override
  public void setOrientation(int orientation) {
    // Landscape stacks the widths top to bottom; portrait lines them up left to right.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    } else {
      mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }
  }


  public interface ItemClickListener {
    void onItemClick(View view, int strokeWidth);
  }

  class StrokeWidthAdapter extends RecyclerView.Adapter<StrokeWidthAdapter.StrokeWidthViewHolder> {

    private StrokeWidthViewHolder selectedHolder;

    public StrokeWidthAdapter() {

    }


    @Override
    public StrokeWidthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paint_stroke_width, parent, false);
      return new StrokeWidthViewHolder(((CircleButton) view));
    }

    @Override
    public void onBindViewHolder(StrokeWidthViewHolder holder, int position) {
      if (mDataLists.get(position) == mCurrentStrokeWidth) {
        selectedHolder = holder;
        holder.button.setSelected(true);
      } else {
        holder.button.setSelected(false);
      }
      // The width value is used directly as the inner radius in pixels, so width 12 draws a dot of
      // radius 12 px.
      holder.button.setmInnerCircleRadius(mDataLists.get(position));
      holder.button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Unlike the colour panel, the listener runs after the selection and mCurrentStrokeWidth
          // are updated, so getmCurrentStrokeWidth already returns the new width inside
          // onItemClick.
          holder.button.setSelected(true);
          if (selectedHolder != null && v != selectedHolder.button) {
            selectedHolder.button.setSelected(false);
          }
          selectedHolder = holder;
          mCurrentStrokeWidth = mDataLists.get(position);
          if (mWbToolbarMoreListener != null) {
            mWbToolbarMoreListener.onItemClick(v, mDataLists.get(position));
          }
        }
      });
    }

    @Override
    public int getItemCount() {
      return mDataLists.size();
    }

    class StrokeWidthViewHolder extends RecyclerView.ViewHolder {

      public CircleButton button;

      public StrokeWidthViewHolder(CircleButton v) {
        super(v);
        button = v;
      }
    }
  }
}
