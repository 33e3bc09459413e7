/*
 * Shows a leaderboard with a single row type, where each row's rank is its position plus one.
 * onCreateViewHolder and onBindViewHolder only delegate to the public inflateHolder and
 * bindHolder, which work on UserHolder directly. Avatars load through Picasso, with the bundled
 * avatar image as both placeholder and fallback.
 */
package com.veltavan.dcodet.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.model.User;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter class to show Users Leader board
 */
public class UserAdapter extends RecyclerView.Adapter {

    /**
     * The user most recently bound; every bind overwrites it.
     */
    User selectedUser = null;
    List<User> users;
    OnItemClickListener clickListener;
    private Context context;

    public UserAdapter() {
    }

    public UserAdapter(Context context, List<User> initialdata) {
        this.context = context;
        this.users = initialdata;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((UserHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }


    @Override
    public int getItemCount() {
        // Unlike the news and question lists there is no footer row: one row per user.
        return users.size();
    }

    public UserHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_user, parent, false);
        return new UserHolder(v, clickListener, users);
    }

    public void bindHolder(final UserHolder holder, final int position) {
        selectedUser = users.get(position);
        // The rank comes from list order, so position 0 shows 1 and the list order alone decides
        // ranks.
        holder.rank.setText(String.valueOf(position+1));
        // A null entry, score or name is shown empty, and a null entry gets the bundled avatar, so
        // a reused row keeps nothing of the user it showed before.
        if (selectedUser != null) {
            if (selectedUser.getUser_score() != null) {
                holder.score.setText(String.valueOf(selectedUser.getUser_score()));
            } else {
                holder.score.setText("");
            }
            if (selectedUser.getUser_name() != null) {
                holder.name.setText(selectedUser.getUser_name());
            } else {
                holder.name.setText("");
            }

            // A null or empty URL gets the bundled avatar. A URL with no http or https scheme is
            // prefixed with the base_url string resource.
            String url = selectedUser.getUser_image_url();
            if (url != null && url.length() > 0) {
                if (!url.contains("http://") && !url.contains("https://")) {
                    url = context.getString(R.string.base_url) + url;
                }
                if (context != null) {
                    Picasso.with(context)
                            .load(url)
                            .placeholder(context.getResources().getDrawable(R.drawable.avatar))
                            .into(holder.avatar);
                }
            } else {
                holder.avatar.setImageResource(R.drawable.avatar);
            }

        } else {
            holder.score.setText("");
            holder.name.setText("");
            holder.avatar.setImageResource(R.drawable.avatar);
        }
    }

    public interface OnItemClickListener {
    }

    /**
     * Holds one row's name, score, rank and avatar views.
     */
    public static class UserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView name;
        protected TextView score;
        protected TextView rank;
        protected ImageView avatar;
        private List<User> users;
        private OnItemClickListener listener;

        public UserHolder(View v, OnItemClickListener listener, List<User> data) {
            super(v);
            name = v.findViewById(R.id.name);
            score = v.findViewById(R.id.tv_score);
            rank = v.findViewById(R.id.tv_rank);
            avatar = v.findViewById(R.id.user_img);
            this.listener = listener;
            users = data;
        }

        @Override
        public void onClick(View v) {
        }

    }
}
