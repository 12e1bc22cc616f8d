package com.game.wyr_full;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows the comments of a question, one row each: nick, text and rating.
 */
public class ImagesAdapterComent extends RecyclerView.Adapter<ImagesAdapterComent.ViewHolder> {
    private ArrayList<ArrComments> list = new ArrayList<>();

    public void setList(ArrayList<ArrComments> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ArrComments comment = list.get(position);
        holder.textViewNick.setText(comment.nick);
        holder.textViewComment.setText(comment.text);
        holder.textViewRating.setText(String.valueOf(comment.add_rating));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewNick;
        final TextView textViewComment;
        final TextView textViewRating;

        ViewHolder(View itemView) {
            super(itemView);
            textViewNick = itemView.findViewById(R.id.textViewNick);
            textViewComment = itemView.findViewById(R.id.textViewComment);
            textViewRating = itemView.findViewById(R.id.textViewRating);
        }
    }
}
