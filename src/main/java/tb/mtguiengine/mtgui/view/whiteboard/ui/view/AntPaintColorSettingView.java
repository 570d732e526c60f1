/*
 * Shows a two-span grid of eight paint colour swatches, read from color resources, inside the
 * shared selection-window layout, and tracks the current colour. The constructor runs createView,
 * initData, initView and initAdapter in that order, because the RecyclerView lookup needs the
 * inflated layout and the adapter needs the filled list. Tapping a swatch selects it, clears the
 * previous selection, stores the colour and tells the OnPaintChangeListener. init resets the
 * colour to the red default and rebinds.
 */
package tb.mtguiengine.mtgui.view.whiteboard.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tb.mtguiengine.mtgui.R;

public class AntPaintColorSettingView extends AntBaseSettingView {

  private ArrayList<Integer> mDataLists = new ArrayList<>();
  private RecyclerView mRecyclerView;
  /**
   * The constructor replaces this with the red colour resource; the swatch equal to it is drawn
   * selected when bound.
   */
  private int mCurrentColor = Color.RED;
  private GridLayoutManager mLayoutManager;
  private ColorSelectorAdapter mAdapter;
  private OnPaintChangeListener mPaintChangeListener;
  /**
   * Span count: eight swatches form four rows of two when the grid is vertical, or four columns of
   * two when horizontal.
   */
  private static final int GRID_LIST_COUNT = 2;


  public AntPaintColorSettingView(@NonNull Context context) {
    super(context);

    // Uses mContext, which the super constructor has already set.
    mCurrentColor = getDefaultColor();
    mAdapter = new ColorSelectorAdapter();

    createView();
    initData();
    initView();
    initAdapter();
  }

  public void setPaintChangeListener(OnPaintChangeListener paintChangeListener) {
    mPaintChangeListener = paintChangeListener;
  }

  public int getmCurrentColor() {
    return mCurrentColor;
  }

  public int getDefaultColor() {
    return mContext.getResources().getColor(R.color.wb_paint_color_red);
  }

  /**
   * 初始化为默认画笔颜色
   */
  public void init() {
    int defaultColor = getDefaultColor();
    // Rebinds only when the colour actually differs; rebinding re-runs onBindViewHolder, which
    // moves the selection ring to the red swatch.
    if (mCurrentColor != defaultColor) {
      mCurrentColor = defaultColor;
      mAdapter.notifyDataSetChanged();
    }
  }

  private void initAdapter() {
    mLayoutManager = new GridLayoutManager(mContext, GRID_LIST_COUNT);
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setAdapter(mAdapter);
  }

  private void initData() {
    mDataLists.add(mContext.getResources().getColor(R.color.wb_paint_color_black));
    mDataLists.add(mContext.getResources().getColor(R.color.wb_paint_color_gray));
    mDataLists.add(mContext.getResources().getColor(R.color.wb_paint_color_blue));
    mDataLists.add(mContext.getResources().getColor(R.color.wb_paint_color_purple));
    mDataLists.add(mContext.getResources().getColor(R.color.wb_paint_color_green));
    mDataLists.add(mContext.getResources().getColor(R.color.wb_paint_color_yellow));
    mDataLists.add(mContext.getResources().getColor(R.color.wb_paint_color_red));
    mDataLists.add(mContext.getResources().getColor(R.color.wb_paint_color_orange));
  }

  private void initView() {
    mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.rv);
  }

  private void createView() {
    mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_wb_select_window, null);
  }

  @Override
  public void setOrientation(int orientation) {
    // Landscape gives a vertical grid (two columns, four rows); portrait gives a horizontal one
    // (two rows, four columns).
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
    } else {
      mLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
    }
  }


  class ColorSelectorAdapter extends RecyclerView.Adapter<ColorSelectorAdapter.ColorViewHolder> {

    /**
     * Holder that currently shows the ring, kept so the next tap can clear it; set both when a
     * bound item matches mCurrentColor and when a swatch is tapped.
     */
    private ColorViewHolder selectedHolder;

    public ColorSelectorAdapter() {
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paint_color, parent, false);

      return new ColorViewHolder((CircleButton) view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
      // The Integer from the list is unboxed against the int field, so colours compare by value.
      if (mDataLists.get(position) == mCurrentColor) {
        selectedHolder = holder;
        holder.button.setSelected(true);
      } else {
        holder.button.setSelected(false);
      }
      holder.button.setColor(mDataLists.get(position));
      // The listener reports the colour at the position this holder was bound with.
      holder.button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          v.setSelected(true);

          if (mPaintChangeListener != null) {
            mPaintChangeListener.onColorSelected(mDataLists.get(position));
          }

          // Skips the clear when the tapped swatch is already the selected one, which would
          // otherwise remove the ring just set.
          if (selectedHolder != null && v != selectedHolder.button) {
            selectedHolder.button.setSelected(false);
          }
          selectedHolder = holder;
          mCurrentColor = mDataLists.get(position);
        }
      });
    }

    @Override
    public int getItemCount() {
      return mDataLists.size();
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {

      public CircleButton button;

      public ColorViewHolder(CircleButton v) {
        super(v);
        button = v;
      }
    }
  }

  public interface OnPaintChangeListener {
    void onColorSelected(int color);
  }
}
