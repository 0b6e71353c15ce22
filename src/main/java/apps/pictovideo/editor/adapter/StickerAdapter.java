package apps.pictovideo.editor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import apps.pictovideo.picturevideomaker.R;

import com.bumptech.glide.Glide;

/**
 * Shows sticker drawable ids in a RecyclerView and passes the clicked id to the listener; flag is
 * stored but not read here.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyHolder> {

    private OnColorPickerClickListener onColorPickerClickListener;
    Context mCXontax;
    int flag ;
    Integer[] stickers;

    public void setOnColorPickerClickListener(OnColorPickerClickListener onColorPickerClickListener){

        this.onColorPickerClickListener=onColorPickerClickListener;
    }

    public StickerAdapter(Context mAcCXontax, Integer[] lst , int flag1) {
        mCXontax=mAcCXontax;
        this.flag=flag1;
        stickers=lst;
    }


    @Override
    public MyHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sticker, parent, false);
        return new MyHolder(v);

    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {


        // Glide loads the resource id into the holder's image, cancelling any earlier load on that
        // recycled view.
        Glide.with(mCXontax).load(stickers[position]).into(holder.tv_font);
        // The listener captures the bind-time position, which stays right only while the stickers
        // array is not reordered after binding.
        holder.tv_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before setOnColorPickerClickListener is called are ignored.
                if (onColorPickerClickListener!=null){
                    onColorPickerClickListener.onColorPickerClickListener(stickers[position]);
                }

            }
        });


    }


    @Override
    public int getItemCount() {

        Log.v("ssssi",""+stickers.length);

        return stickers.length;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);

    }


    /**
     * tv_font is the sticker ImageView from item_sticker, despite its name.
     */
    public static class MyHolder extends  RecyclerView.ViewHolder{
         ImageView tv_font;

        MyHolder( View itemView) {
            super(itemView);
            tv_font =(ImageView) itemView.findViewById(R.id.im_sticker);
        }
    }

    public interface OnColorPickerClickListener{

        public void onColorPickerClickListener(int sticker);
    }

    public interface StatusListClick{

        public void onStatusListClick(String category);
    }











}
