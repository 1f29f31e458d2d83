/*
 * Binds a list of string maps, one map per app entry, to rows built from the list_item_info layout
 * in a ListView. getView inflates a row or reuses a recycled one, keeps the row's child views in a
 * ViewHolder stored as the view's tag, and copies the AppName, AppTitle, AppDesc, PkgId, LinkUrl
 * and ImgSrc values into them. Fields whose text is missing or too short are hidden or blanked.
 * When an image address is present, a SimpleImageloader task downloads it off the main thread and
 * sets the bitmap when it finishes. The backing list is kept by reference and can be replaced
 * through setArrayList.
 */
package net.fendara.bubblelevel.adapter;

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

import net.fendara.bubblelevel.R;
import net.fendara.bubblelevel.Utils;

public class AdBaseAdapter extends BaseAdapter {
	final private String TAG = "AdBaseAdapter";
	/**
	 * Descriptions longer than this, as measured by Utils.strlength, are shortened to this length
	 * with Utils.substring and get " ..." appended.
	 */
	final int MAX_DATA_LEN = 1000;
	/**
	 * Link and image strings shorter than this are treated as absent.
	 */
	final int MIN_URL_LEN = 10;
	private Context mContext;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it only has
	 * meaning inside a single getView call.
	 */
	private ViewHolder mViewHolder = null;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * One map per row, looked up by keys such as "AppName" and "ImgSrc"; the list passed in is
	 * stored as is, not copied.
	 */
	private ArrayList<HashMap<String, String>> mArrayListArticleInfo = null;
	private String mSearch;

	//--------------------------------------------------------------------------------------------------
	@Override
	public int getCount() {
		// Requires a non-null list; after setArrayList(null) this call would throw.
		return mArrayListArticleInfo.size();
	}

	//--------------------------------------------------------------------------------------------------
	@Override
	public HashMap<String, String> getItem(int position) {
		HashMap<String, String> tmpHashmap = null;
		// A position outside the list is logged and yields null instead of an exception.
		try {
			tmpHashmap = mArrayListArticleInfo.get(position);
		}catch(Exception ex){
			Log.e(TAG, "ERROR:getItem "+ ex.getMessage());
		}
		return tmpHashmap;
	}

	//--------------------------------------------------------------------------------------------------
	@Override
	public long getItemId(int position) {
		return position;
	}

	//--------------------------------------------------------------------------------------------------
	@Override
	public int getViewTypeCount() {
		// ListView expects every value returned by getItemViewType to be below this count.
		return 5000;
	}

	//--------------------------------------------------------------------------------------------------
	@Override
	public int getItemViewType(int position) {
		// Each position reports its own view type, so ListView only passes getView a recycled view
		// that last showed the same position.
		return position;
	}

	//--------------------------------------------------------------------------------------------------
	public AdBaseAdapter(Context context, ArrayList<HashMap<String, String>> arrayList, String search) {
		super();
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mArrayListArticleInfo = arrayList;
		this.mSearch = search;
	} // end AdBaseAdapter

	//--------------------------------------------------------------------------------------------------
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		//view floor
		if ( mArrayListArticleInfo.size() == 0){
			Log.e(TAG, "DATA MIGHT BE CLEARED.");
			return convertView;
		}

		//Reuse the recycled view when available
		if (convertView == null) {
			mViewHolder = new ViewHolder();

			convertView = mLayoutInflater.inflate(R.layout.list_item_info, null);
			{
				mViewHolder.layout = convertView.findViewById(R.id.adlist_layout);
				mViewHolder.image_data = convertView.findViewById(R.id.list_iv_imgsrc);
				mViewHolder.appname = convertView.findViewById(R.id.list_tv_appname);
				mViewHolder.apptitle = convertView.findViewById(R.id.list_tv_apptitle);
				mViewHolder.appdesc = convertView.findViewById(R.id.list_tv_appdesc);
				mViewHolder.imgsrc = convertView.findViewById(R.id.list_tv_imgsrc);
				mViewHolder.pkgid = convertView.findViewById(R.id.list_tv_pkgid);
				mViewHolder.linkurl = convertView.findViewById(R.id.list_tv_linkurl);
			}
			// Storing the holder as the tag lets later calls with this recycled view skip the
			// findViewById lookups.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}//end if..else


		//data floor
			mViewHolder.appname.setText(getItem(position).get("AppName"));
			// Html.fromHtml strips markup and decodes entities; the literal text "null" is treated
			// the same as an empty title and hides the view.
			String apptitle = Html.fromHtml(getItem(position).get("AppTitle")).toString();
			if ( apptitle.equals("null") || apptitle.isEmpty() ) {
				mViewHolder.apptitle.setVisibility(View.GONE);
			}else {
				mViewHolder.apptitle.setVisibility(View.VISIBLE);
				mViewHolder.apptitle.setText(apptitle);
			}
			String appdesc = getItem(position).get("AppDesc");
			// Truncation runs before the emptiness check below, so the check sees the shortened
			// text; for example, a strlength of 1200 against the limit of 1000 takes this branch.
			if ( Utils.strlength(appdesc) > MAX_DATA_LEN){
				appdesc = Utils.substring(appdesc, MAX_DATA_LEN) + " ...";
			}

			// Missing, literal "null" or empty descriptions hide the view; VISIBLE is set again in
			// the other branch because a recycled row may have been hidden earlier.
			if ( appdesc == null || appdesc.equals("null") || appdesc.isEmpty()) {
				mViewHolder.appdesc.setVisibility(View.GONE);
			}else {
				mViewHolder.appdesc.setVisibility(View.VISIBLE);
				mViewHolder.appdesc.setText(appdesc);
			}
			mViewHolder.pkgid.setText(getItem(position).get("PkgId"));

			String linkurl = getItem(position).get("LinkUrl");
			if ( linkurl == null || linkurl.length() < MIN_URL_LEN ) {
				linkurl = "";
			}
			mViewHolder.linkurl.setText(linkurl);

			String imgsrc = getItem(position).get("ImgSrc");
			// Clearing the text and the bitmap keeps a recycled row from showing the previous
			// entry's image.
			if ( imgsrc == null || imgsrc.length() < MIN_URL_LEN ) {
				mViewHolder.imgsrc.setText("");
				mViewHolder.imgsrc.setVisibility(View.GONE);
				mViewHolder.image_data.setImageBitmap(null);
			}else {
				mViewHolder.imgsrc.setText(imgsrc);
				mViewHolder.imgsrc.setVisibility(View.VISIBLE);
				// A new task is started on every bind; the image appears only after the download
				// completes.
				new SimpleImageloader(mViewHolder.image_data).execute(imgsrc);
			}

		return convertView;
	} // end getView


	//--------------------------------------------------------------------------------------------------
	private void free() {
		Log.d(TAG,"AdBaseAdapter free...");
		mViewHolder = null;
		mLayoutInflater = null;
		mArrayListArticleInfo = null;
		mContext = null;
	}


	/**
	 * Caches the row's child views so they are looked up once per inflated row.
	 */
	class ViewHolder{
		public LinearLayout layout = null;
		public ImageView  image_data = null;
		public TextView appname = null;
		public TextView apptitle = null;
		public TextView appdesc = null;
		public TextView imgsrc = null;
		public TextView pkgid = null;
		public TextView linkurl = null;
	}


	/**
	 * Downloads one image URL on a background thread and sets the result on the given ImageView in
	 * onPostExecute, which AsyncTask runs on the UI thread.
	 */
	class SimpleImageloader extends AsyncTask<String,Void,Bitmap> {

		ImageView bmImage;
		public SimpleImageloader(ImageView bmImage){
			this.bmImage=bmImage;
		}
		protected Bitmap doInBackground(String... urls) {
			String url = urls[0];
			Bitmap mIcon = null;
			// try-with-resources closes the stream; any failure, such as a malformed URL or a
			// network error, is logged and leaves mIcon null, which then clears the image.
			try (InputStream in = new URL(url).openStream()) {
				mIcon = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", "" + e.getMessage());
			}
			return mIcon;
		}

		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
		}
	}


	//-------------------------------------------------------------------------------------------------------
	public void setArrayList(ArrayList<HashMap<String, String>> arrayList) {
		// The list is only replaced; the ListView redraws after notifyDataSetChanged is called.
		this.mArrayListArticleInfo = arrayList;
	} // end setArrayList

	//-------------------------------------------------------------------------------------------------------
	public ArrayList<HashMap<String, String>> getArrayList() {
		return this.mArrayListArticleInfo;
	} // end getArrayList
}
