/*
 * Shows a paged news feed: every item gets a card, and one extra footer row at the end spins while
 * more may load. Each card loads its first image, formats the date and wires three taps. A tap on
 * the card reports the item to the OnItemClickListener, a tap on the source label opens the source
 * link, and a tap on share snapshots the card into a PNG in the cache and offers it through a
 * chooser. setTotalCount tells the footer when the end has been reached so it can hide.
 */
package com.veltavan.dcodet.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.model.News;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter class to display News item list
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the item most recently bound; every card bind overwrites it.
     */
    News selectedNews = null;
    List<News> news;
    OnItemClickListener clickListener;
    /**
     * Day, short month name and 12-hour time with an AM/PM marker, in the default locale and time
     * zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, h:mm a");
    /**
     * Expected total number of items; 0 means the total is not known yet.
     */
    private int totalCount = 0;
    private Context context;
    private final int viewTypeNews = 1;
    private final int viewTypeProgress = 0;

    public NewsAdapter() {
    }

    /**
     * Each holder keeps this same list reference, so card taps read the list's contents at tap
     * time.
     */
    public NewsAdapter(Context context, OnItemClickListener onItemClickListener, List<News> data) {
        this.clickListener = onItemClickListener;
        this.context = context;
        this.news = data;

    }

    public void setTotalCount(int total) {
        this.totalCount = total;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the end of news is the footer; with 10 items, position 10 is the
        // footer.
        return position >= news.size() ? viewTypeProgress : viewTypeNews;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == viewTypeNews) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news, parent, false);
            // Each NewsHolder gets the listener and the shared list so it can resolve its own item
            // when tapped.
            vh = new NewsHolder(v, clickListener, news);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progressbar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NewsHolder) {
            final NewsHolder newsHolder = (NewsHolder) holder;
            selectedNews = news.get(position);
            newsHolder.title.setText(selectedNews.getTitle());
            // Only the first image URL is used; with no URLs the image view is removed from the
            // layout.
            if (selectedNews.getImage_url() != null && selectedNews.getImage_url().size() > 0) {
                String url = selectedNews.getImage_url().get(0);
                // A URL without an http or https scheme is treated as relative and prefixed with
                // the base_url string resource, so a path such as images/a.png becomes base_url
                // followed by that path.
                if (!url.contains("http://") && !url.contains("https://")) {
                    url = context.getString(R.string.base_url) + url;
                }
                newsHolder.image.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(url)
                        .placeholder(context.getResources().getDrawable(R.drawable.none))
                        .into(newsHolder.image);
            } else {
                newsHolder.image.setVisibility(View.GONE);
            }
            // The text is set only when the item has text.
            if (selectedNews.getText() != null) {
                newsHolder.text.setText(selectedNews.getText());
            }
            // getDate is passed to new Date(long), so it is read as milliseconds since the epoch.
            String dateStr = dateFormat.format(new Date(selectedNews.getDate()));
            newsHolder.date.setText(dateStr);
            newsHolder.author.setText(selectedNews.getAuthor().getAuthor_name());
            newsHolder.source.setText(selectedNews.getSource().getName());
            // The source URL is read from the list again at tap time, using the captured position.
            newsHolder.source.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = news.get(position).getSource().getUrl();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                }
            });
            newsHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share button is hidden while the drawing cache is built, so it does not
                    // appear in the shared image, and is shown again right after.
                    newsHolder.container.setDrawingCacheEnabled(true);
                    newsHolder.shareButton.setVisibility(View.INVISIBLE);
                    // createBitmap makes a copy, so the image outlives the drawing cache that is
                    // turned off on the next line.
                    Bitmap bitmap = Bitmap.createBitmap(newsHolder.container.getDrawingCache());
                    newsHolder.container.setDrawingCacheEnabled(false);
                    newsHolder.shareButton.setVisibility(View.VISIBLE);
                    try {
                        // Every share writes the same file, images/image.png under the cache
                        // directory. If writing fails, the trace is printed, the user is told and
                        // nothing is shared.
                        File cachePath = new File(context.getCacheDir(), "images");
                        cachePath.mkdirs(); // don't forget to make the directory
                        FileOutputStream stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image every time
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        UserInteraction.showMessage(context, "Unable to Share.");
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        UserInteraction.showMessage(context, "Unable to Share.");
                        return;
                    }
                    // This path must match the one written above, because the file provider maps
                    // this exact file to the content URI.
                    File imagePath = new File(context.getCacheDir(), "images");
                    File newFile = new File(imagePath, "image.png");
                    // The authority string has to match a FileProvider declared for the app;
                    // getUriForFile turns the cache file into a content URI that other apps can
                    // open.
                    Uri contentUri = FileProvider.getUriForFile(context, "com.veltavan.dcodet.fileprovider", newFile);

                    if (contentUri != null) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                        // The MIME type is looked up from the provider, and the item's text goes
                        // along with the image as EXTRA_TEXT.
                        shareIntent.setDataAndType(contentUri, context.getContentResolver().getType(contentUri));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, news.get(position).getText());
                        context.startActivity(Intent.createChooser(shareIntent, "Choose an app"));
                    } else {
                        UserInteraction.showMessage(context, "Unable to Share.");
                    }
                }
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            // The footer hides once its position reaches the known total. For example, totalCount
            // 20 with 20 items puts the footer at position 20 and hides it. With totalCount 0 it
            // always spins.
            if (position >= totalCount && totalCount > 0) {
                ((ProgressViewHolder) holder).progressBar.setVisibility(View.GONE);
            } else {
                ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row more than the items, for the footer spinner.
        return news.size() + 1;
    }

    /**
     * Receives the news item whose card was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(News news);
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    /**
     * Finds the views of one card and forwards taps on its container to the listener.
     */
    public static class NewsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView title;
        protected TextView date;
        protected View container;
        protected ImageView image;
        protected TextView text;
        protected TextView author;
        protected TextView source;
        private View shareButton;
        private List<News> newsList;
        private OnItemClickListener listener;

        public NewsHolder(View v, OnItemClickListener listener, List<News> data) {
            super(v);
            title = v.findViewById(R.id.tv_title);
            text = v.findViewById(R.id.tv_detail);
            image = v.findViewById(R.id.news_img);
            date = v.findViewById(R.id.tv_date);
            shareButton = v.findViewById(R.id.share_btn);
            source = v.findViewById(R.id.source);
            container = v.findViewById(R.id.container);
            author = v.findViewById(R.id.author);
            this.listener = listener;
            container.setOnClickListener(this);
            newsList = data;
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the holder's current adapter position, which picks the item from
            // the shared list.
            listener.onItemClick(newsList.get(getPosition()));
        }

    }
}
