/*
 * RecyclerView adapter that lists partners by user name, inflating one row per item; tapping a
 * name passes that Partner to the listener set with setPartnerSelectListener. The list is held by
 * reference from setData and must be set before the RecyclerView asks for items, because
 * getItemCount reads its size.
 */
package tb.mtguiengine.mtgui.view.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tb.mtguiengine.mtgui.R;

public class PartnerAdapter extends RecyclerView.Adapter<PartnerAdapter.PartnerHolder> {

    private List<Partner> mlistPartner;
    private Context mContext;
    private PartnerSelectListener mListener;

    public PartnerAdapter(Context context) {
        mContext = context;
    }

    public void setPartnerSelectListener(PartnerSelectListener listener) {
        mListener = listener;
    }

    /**
     * This replaces only the reference and calls no notify method, so the caller must refresh the
     * RecyclerView after changing the data.
     */
    public void setData(List<Partner> list) {
        mlistPartner = list;
    }

    @Override
    public PartnerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.mtgui_adapter_chat_partner, parent, false);
        PartnerHolder holder = new PartnerHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(PartnerHolder holder, final int position) {
        holder.tvName.setText(mlistPartner.get(position).getUserName());
        // The click looks up the item at the position bound here; while no listener is set, clicks
        // do nothing.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPartnerSelect(mlistPartner.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mlistPartner.size();
    }

    class PartnerHolder extends RecyclerView.ViewHolder {

        TextView tvName;

        public PartnerHolder(View itemView) {
            super(itemView);
            // The name TextView is looked up once per holder, so binding only sets text and the
            // click listener.
            tvName = (TextView) itemView.findViewById(R.id.partner_tv_name);

        }
    }

    public interface PartnerSelectListener {
        void onPartnerSelect(Partner partner);
    }
}
