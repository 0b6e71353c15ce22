/*
 * Binds an array of drawable resource ids into a RecyclerView of item_sticker cells, loading each
 * image with Glide. A click on a cell hands that cell's resource id to the listener set through
 * setOnStickerClickListener. The listener is read at click time, so it may be set or replaced
 * after construction.
 */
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

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyHolder> {

    private OnStickerClickListener onStickerClickListener;
    Context context;
    int flag ;
    Integer[] stickers;

    public void setOnStickerClickListener(OnStickerClickListener onStickerClickListener){

        this.onStickerClickListener=onStickerClickListener;
    }

    public StickerAdapter(Context context, Integer[] stickers , int flag) {
        this.context=context;
        this.flag=flag;
        this.stickers=stickers;
    }


    @Override
    public MyHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sticker, parent, false);
        return new MyHolder(v);

    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {


        // Glide loads the Integer as a resource id, and the request is scoped to the context
        // passed to the constructor, not the parent's.
        Glide.with(context).load(stickers[position]).into(holder.stickerImage);
        holder.stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before setOnStickerClickListener is called are ignored.
                if (onStickerClickListener!=null){
                    // position is the value captured when this holder was bound, and the Integer
                    // is unboxed to the int the listener expects.
                    onStickerClickListener.onStickerClick(stickers[position]);
                }

            }
        });


    }


    @Override
    public int getItemCount() {

        // Logs the array length on every call, and RecyclerView calls this often.
        Log.v("StickerAdapter",""+stickers.length);

        return stickers.length;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);

    }


    public static class MyHolder extends  RecyclerView.ViewHolder{
         ImageView stickerImage;

        MyHolder( View itemView) {
            super(itemView);
            stickerImage =(ImageView) itemView.findViewById(R.id.im_sticker);
        }
    }

    public interface OnStickerClickListener{

        /**
         * Receives the drawable resource id of the tapped sticker.
         */
        public void onStickerClick(int sticker);
    }

    public interface StatusListClick{

        public void onStatusListClick(String category);
    }











}
