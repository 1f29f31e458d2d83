/*
 * Binds a list of string maps to the rows of an ad list; each map supplies the AppName, AppTitle,
 * AppDesc, PkgId, LinkUrl and ImgSrc texts. getView inflates list_item_info only for a new row,
 * caches its child views in a ViewHolder stored as the row's tag, and then fills them. Titles are
 * HTML-decoded, long descriptions are shortened and short URLs are blanked. Image URLs go to
 * SimpleImageloader, an AsyncTask that downloads and decodes the bitmap off the UI thread and sets
 * it on the row's ImageView when it finishes. The backing list can be replaced with setArrayList
 * and read back with getArrayList.
 */
package net.fendara.bubblelevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class AdBaseAdapter extends BaseAdapter {
    private final String TAG = "AdBaseAdapter";
    /**
     * Descriptions longer than this get cut by Utils.substring and gain a " ..." suffix.
     */
    final int MAX_DATA_LEN = 1000;
	final int MIN_URL_LEN = 10;

	private Context mContext = null;
    /**
     * Shared by every getView call and reassigned on each bind, so it only ever refers to the row
     * being bound right now.
     */
    private ViewHolder mViewHolder = null;
    private LayoutInflater mLayoutInflater = null;
    private ArrayList<HashMap<String, String>> mArrayListArticleInfo =
    		null;
	private String mSearch;

    /**
     * Holds the looked-up child views of one row, so findViewById runs once per inflated row
     * instead of on every bind.
     */
    class ViewHolder {
        public LinearLayout layout = null;
    	public ImageView image_data = null;
        public TextView appname = null;
        public TextView apptitle = null;
        public TextView appdesc = null;
        public TextView imgsrc = null;
        public TextView pkgid = null;
        public TextView linkurl = null;
    };

    public AdBaseAdapter(Context context,
    		ArrayList<HashMap<String, String>> arrayList,
			String search) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mArrayListArticleInfo = arrayList;
		mSearch = search;
    }

    public int getCount() {
        return mArrayListArticleInfo.size();
    }

    /**
     * An out-of-range position is caught and logged, and null is returned instead of throwing.
     */
    public HashMap<String, String> getItem(int position) {
    	HashMap<String, String> article = null;
    	try {
    		article = mArrayListArticleInfo.get(position);
    	} catch (Exception e) {
    		Log.e(TAG, "ERROR:getItem " + e.getMessage());
    	}

        return article;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	String data = null;

    	// When the backing list has been emptied, the recycled view is returned unchanged and
    	// nothing is bound.
    	if (mArrayListArticleInfo.size() == 0) {
    		Log.e(TAG, "DATA MIGHT BE CLEARED.");
    		return convertView;
    	}

		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.list_item_info,
					null);
			mViewHolder.layout = convertView.findViewById(
					R.id.adlist_layout);
			mViewHolder.image_data = convertView.findViewById(
					R.id.list_iv_imgsrc);
			mViewHolder.appname = convertView.findViewById(
					R.id.list_tv_appname);
			mViewHolder.apptitle = convertView.findViewById(
					R.id.list_tv_apptitle);
			mViewHolder.appdesc = convertView.findViewById(
					R.id.list_tv_appdesc);
			mViewHolder.imgsrc = convertView.findViewById(
					R.id.list_tv_imgsrc);
			mViewHolder.pkgid = convertView.findViewById(
					R.id.list_tv_pkgid);
			mViewHolder.linkurl = convertView.findViewById(
					R.id.list_tv_linkurl);
			convertView.setTag(mViewHolder);
		} else {
			// A recycled row already carries its ViewHolder as its tag from the branch above.
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// setting data to the views
		mViewHolder.appname.setText(getItem(position).get("AppName"));

		data = Html.fromHtml(getItem(position).get("AppTitle")).toString();
		// Hides the title row when the decoded text is empty or is the literal text "null".
		if (data.equals("null") || data.equals("") || data.length() == 0) {
			mViewHolder.apptitle.setVisibility(View.GONE);
		} else {
			mViewHolder.apptitle.setVisibility(View.VISIBLE);
			mViewHolder.apptitle.setText(data);
		}

		data = getItem(position).get("AppDesc");
		if (Utils.strlength(data) > MAX_DATA_LEN) {
			data = Utils.substring(data, MAX_DATA_LEN) + " ...";
		}
		// The "null" text check hides descriptions that hold that literal word as well as missing
		// or empty ones.
		if (data == null || data.equals("null") || data.isEmpty()) {
			mViewHolder.appdesc.setVisibility(View.GONE);
		} else {
			mViewHolder.appdesc.setVisibility(View.VISIBLE);
			mViewHolder.appdesc.setText(data);
		}

		mViewHolder.pkgid.setText(getItem(position).get("PkgId"));

		data = getItem(position).get("LinkUrl");
		if (data == null || data.length() < MIN_URL_LEN) {
			mViewHolder.linkurl.setText("");
		} else {
			mViewHolder.linkurl.setText(data);
		}

		data = getItem(position).get("ImgSrc");
		if (data == null || data.length() < MIN_URL_LEN) {
			mViewHolder.imgsrc.setText("");
			mViewHolder.imgsrc.setVisibility(View.GONE);
			// Clears the image so that a reused row does not keep a picture from an earlier bind.
			mViewHolder.image_data.setImageBitmap(null);
		} else {
			mViewHolder.imgsrc.setText(data);
			mViewHolder.imgsrc.setVisibility(View.VISIBLE);
			// Starts a new download on every bind that has an image URL; the bitmap arrives later
			// through onPostExecute on the UI thread.
			new SimpleImageloader(mViewHolder.image_data).execute(data);
		}

		return convertView;
    }

    /* Class to get the image on each URL.
	 * - Always considers the loaded data is Bitmap image. */
	class SimpleImageloader extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;
		public SimpleImageloader(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap bmImg = null;

			// try-with-resources closes the stream whether decoding succeeds or not. Any network
			// or URL error is logged and leaves bmImg null, so onPostExecute clears the image.
			// BitmapFactory also returns null for data it cannot decode.
			try (InputStream in = new URL(urldisplay).openStream()) {
				bmImg = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", "" + e.getMessage());
			}
			return bmImg;
		}

		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
		}
	}

    /**
     * Only swaps the reference; the list view learns of the change only once notifyDataSetChanged
     * is called.
     */
    public void setArrayList(ArrayList<HashMap<String, String>> arrayList) {
       mArrayListArticleInfo = arrayList;
    }

    public int getViewTypeCount() {
        // getItemViewType must return a value below this count. Because the type equals the
        // position, this caps the list at 5000 rows.
        return 5000;
    }

    public int getItemViewType(int position) {
        // Gives each position its own view type, so a convertView is only ever handed back for the
        // same position it was built for.
        return position;
    }

    public ArrayList<HashMap<String, String>> getArrayList() {
        return mArrayListArticleInfo;
    }

    private void free() {
    	Log.d(TAG, "AdBaseAdapter free...");

        mViewHolder = null;
        mLayoutInflater = null;
        mArrayListArticleInfo = null;
        mContext = null;

    }
}
