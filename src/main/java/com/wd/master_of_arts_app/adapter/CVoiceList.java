/*
 * Lists voice clips as icons in a RecyclerView, one per entry in voices. Each icon's tap handler
 * builds a URL from a fixed base plus that entry and passes it to MediaManager.playSound. Nothing
 * else is bound per row, and the completion callback is empty, so rows do not show playback state.
 */
package com.wd.master_of_arts_app.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wd.master_of_arts_app.R;
import com.wd.master_of_arts_app.voice.MediaManager;

public class CVoiceList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    String[] voices;
    public CVoiceList(Context context, String[] voices) {
        this.context = context;
        this.voices = voices;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent leaves the row root's size attributes unresolved against
        // the list.
        View view = View.inflate(context, R.layout.citemvoice,null);
        return new VoiceHorder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((VoiceHorder)holder).iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built when the tap happens, from voices at the bound position, e.g.
                // entry "v1.mp3" plays the base followed by "v1.mp3".
                MediaManager.playSound("http://media.example/"+voices[position],new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
            }
        });
    }
    @Override
    public int getItemCount() {
        // The icon count equals voices.length; an empty array shows nothing.
        return voices.length;
    }
    class VoiceHorder extends RecyclerView.ViewHolder
    {
        private final ImageView iv;
        public VoiceHorder(@NonNull View view) {
            super(view);
            iv=(ImageView) view.findViewById(R.id.iconvoice);
        }
    }
}
