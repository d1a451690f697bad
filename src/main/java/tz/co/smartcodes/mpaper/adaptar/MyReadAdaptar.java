/*
 * Lists the user's saved papers, each row with a cover image, a title, a formatted date and an
 * action button whose label holds the row's state. whatTodo checks local storage and labels the
 * button "read" when the paper's folder holds a file, and "download" otherwise. A click compares
 * that label to choose between starting DownloadIntentService, after storage and connectivity
 * checks, and opening the stored PDF through pdf. A registered pending intent whose request code
 * is the paper id disables the button. The remove action goes through showLogin, which deletes the
 * database record, the files and the list entry together.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.artifex.mupdf.viewer.DocumentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import tz.co.smartcodes.mpaper.DBHelper;
import tz.co.smartcodes.mpaper.Download;
import tz.co.smartcodes.mpaper.DownloadIntentService;
import tz.co.smartcodes.mpaper.DownloadPdf;
import tz.co.smartcodes.mpaper.FragmentContainer;
import tz.co.smartcodes.mpaper.GetImages;
import tz.co.smartcodes.mpaper.GetPdfFiles;
import tz.co.smartcodes.mpaper.InternetConnection;
import tz.co.smartcodes.mpaper.MpaperDate;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.ReadNow;
import tz.co.smartcodes.mpaper.model.MyReadModel;

public class MyReadAdaptar extends ArrayAdapter<MyReadModel> {
	private final Context context;
	private final ArrayList<MyReadModel> list;
	/**
	 * Built once in the constructor: every cover shows the preloader image while loading, for an
	 * empty URI and on failure, and is cached in memory and on disk as RGB_565.
	 */
	private DisplayImageOptions options;
	DownloadPdf downloadPdf;
	DBHelper mydb;
	MpaperDate dchange;
	InternetConnection internetConnection;
	Cursor c;
	int res;
	private ArrayList<MyReadModel> arraylist;
	Download load;
	SharedPreferences mpPref;
	
	
	public MyReadAdaptar(Context context, int resource,ArrayList<MyReadModel> list) {
		super(context, resource, list);
		this.context = context;
		this.res = resource;
		this.list = list;
		this.arraylist = new ArrayList<MyReadModel>();
		this.arraylist.addAll(list);
		mydb = new DBHelper(context);
		dchange = new MpaperDate();
		internetConnection = new InternetConnection(context);
		
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.preloader_magazine)
		.showImageForEmptyUri(R.drawable.preloader_magazine)
		.showImageOnFail(R.drawable.preloader_magazine)
				.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();
		
				
	}
	
	String DIRECTORY = "mpaper";

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		mpPref = context.getSharedPreferences("mpaper", Context.MODE_PRIVATE);
		final Holder holder;
		View row = convertView;

		// Only a fresh row inflates myread_item and looks up its views; a recycled row reuses the
		// Holder kept in its tag, so every per-position value below must be set on both paths.
		if (row == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.myread_item, parent, false);
			holder.num = (TextView) row.findViewById(R.id.num);
			holder.read_now = (TextView) row.findViewById(R.id.read_now);
			holder.title = (TextView) row.findViewById(R.id.title);
			holder.read = (TextView) row.findViewById(R.id.read);
			holder.remove = (TextView) row.findViewById(R.id.remove);
			holder.date = (TextView) row.findViewById(R.id.date);
			holder.content = (LinearLayout) row.findViewById(R.id.topC);
			holder.dateTitle = (TextView) row.findViewById(R.id.date_title);
			holder.cover = (ImageView)row.findViewById(R.id.cover);
			holder.progressBar = (ProgressBar)row.findViewById(R.id.progress);
			holder.preProgressBar = (TextView)row.findViewById(R.id.preprogress);
			holder.body_tv = (RelativeLayout)row.findViewById(R.id.body);
			
			
			row.setTag(holder);
			
		} else {
			holder = (Holder) row.getTag();
		}

		String date = list.get(position).getDate();

		// Forces the content block on and the date header off for every row, undoing any earlier
		// state on a recycled view.
		holder.content.setVisibility(View.VISIBLE);
		holder.dateTitle.setVisibility(View.GONE);
		holder.title.setText(list.get(position).getTitle());
		holder.date.setText(dchange.dateToMe(list.get(position).getDate()));
		String title = list.get(position).getTitle();
		holder.title.setText(title);
			
			
				// The cover URL is a fixed remote base, then the paper name, then the cover file
				// name: paper "X" with cover "c.jpg" gives base + "X/c.jpg".
				ImageLoader.getInstance().displayImage("https://s3-us-west-2.amazonaws.com/mpaper/"+list.get(position).getPaper()+"/"+list.get(position).getCover(), holder.cover,options);
		
			// This label is the row's only record of whether the paper is stored; the click
			// handler and the read_now and remove visibility checks below all compare against it.
			holder.read.setText(whatTodo(list.get(position).getPaper()));
			
			holder.read.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The download path needs storage that is both readable and writable, which
					// together mean MEDIA_MOUNTED, and then a network connection; otherwise it
					// shows the storage dialog or a no-internet toast and starts nothing.
					if(holder.read.getText().toString().equals(context.getResources().getString(R.string.download))){
						if (!(isExternalStorageReadable() && isExternalStorageWritable())) {

							sdFail(context);

						} else {


							if (internetConnection.isConnectingToInternet()) {



							// Hands the paper id, paper, PDF file and title to the service; the
							// label stays "download" until getView runs again and whatTodo finds
							// the file.
							DownloadIntentService.startActionDownload(context,
									list.get(position).getPaper_id(),
									list.get(position).getPaper(),
									list.get(position).getPdf_file(),
									list.get(position).getTitle());

							} else {

								Toast.makeText(
										context,
										context.getResources().getString(R.string.no_internet),
										Toast.LENGTH_LONG).show();

							}

						}
					}else if(holder.read.getText().toString().equals(context.getResources().getString(R.string.read))){
						GetImages image = new GetImages();
						pdf(list.get(position).getPaper(),list.get(position).getTitle());
						
					}
				}
			});
			
		// read_now, which opens ReadNow for this paper, is offered only while the paper is not yet
		// stored.
		holder.read_now.setVisibility((holder.read.getText().toString().equals(context.getString(R.string.download))) ? View.VISIBLE:View.INVISIBLE);
		holder.read_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(new Intent(context, ReadNow.class));
				i.putExtra("paper", list.get(position).getPaper());
				context.startActivity(i);
			}
		});
		//progress
		int id = Integer.parseInt(list.get(position).getPaper_id());
		// Paper ids must be numeric strings, or Integer.parseInt throws NumberFormatException; the
		// parsed value is the request code that isNotificationVisible looks up.
		boolean visiblIsNotification = isNotificationVisible(id);

		// Both cases are set, so a recycled row does not keep the button state or the message
		// from an earlier position.
		if(visiblIsNotification){
			holder.preProgressBar.setVisibility(View.VISIBLE);
			holder.preProgressBar.setText(context.getString(R.string.initialise_download));
			holder.read.setEnabled(false);

		} else {
			holder.preProgressBar.setVisibility(View.GONE);
			holder.read.setEnabled(true);
		}
			
		holder.remove.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					showLogin(context, context.getResources().getString(R.string.are_you), position);
				}

			
			
			});
			
		// Rows alternate backgrounds: even positions such as 0 and 2 get kakibg, and odd ones get
		// white.
		holder.body_tv.setBackgroundColor(ContextCompat.getColor(context, (position % 2 == 0) ? R.color.kakibg : R.color.white));
		// Remove is shown only for papers already stored, since otherwise there is nothing to
		// delete.
		holder.remove.setVisibility((holder.read.getText().toString().equals(context.getString(R.string.read))) ? View.VISIBLE : View.GONE);
		return row;

	}
	
	/**
	 * The paper's folder is <external files dir>/mpaper/<paper>/, and GetPdfFiles.isFile decides
	 * whether it counts as stored.
	 */
	public String whatTodo(String paper){

		File externalFilesDir = context.getExternalFilesDir(null);
		File filedirectory	= new File(externalFilesDir,"/mpaper/"+paper+"/");
		GetPdfFiles getPdfFiles = new GetPdfFiles();
		 if(getPdfFiles.isFile(filedirectory,context)){

			return context.getResources().getString(R.string.read);
		}
		else{
			
			return context.getResources().getString(R.string.download);
		}
	
		
	}

	/**
	 * Deletes depth-first because File.delete removes only empty directories. Child results are
	 * ignored, and the return value is that of deleting path itself, which is false when path does
	 * not exist or a child remained. When listFiles yields null, as for a plain file, it returns
	 * true without deleting anything.
	 */
	public static boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			if (files == null) {
				return true;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}
	
	
	/**
	 * Shows a non-cancelable yes/no dialog from pop_sign_in with message as its title; only yes
	 * changes anything.
	 */
	public void showLogin(final Context context, String message,final int position){
		LayoutInflater factory = LayoutInflater.from(context);
		final View view = factory.inflate(
				R.layout.pop_sign_in, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		final TextView yes = (TextView)
				view.findViewById(R.id.yes);
		final TextView no = (TextView)
				view.findViewById(R.id.no);
		final TextView TV = (TextView)
				view.findViewById(R.id.title);
		 TV .setText(message);
		builder.setCancelable(false);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The order is database row, then files, then list entry: id and paper are read
				// from list.get(position) before list.remove shifts every later item down by one.
				mydb.deletePaper(list.get(position).getId());

				File externalFilesDir = context.getExternalFilesDir(null);
				File filedir = new File(externalFilesDir,"/mpaper/"+list.get(position).getPaper());
				deleteDirectory(filedir);
				list.remove(position);

				
				// Redraws the list so the removed row disappears and later rows take their new
				// positions.
				notifyDataSetChanged();
				alertDialog.dismiss();

			}
		});

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
			}
		});

	}

	
	public void pdf(String paper,String title)
	{
		File externalFilesDir = context.getExternalFilesDir(null);
		File filedirectory	= new File(externalFilesDir,"/mpaper/"+paper+"/");

		Uri  outFileUri = Uri.fromFile( new GetPdfFiles().getListFiles(filedirectory,context) );

		Log.i("Screme", outFileUri.getScheme());


		Intent viewPDF = new Intent(context, DocumentActivity.class);

		viewPDF.setAction(Intent.ACTION_VIEW);
		viewPDF.setData(outFileUri);
		viewPDF.putExtra("name", title);
		
		context.startActivity(viewPDF);
	        }
	
	
	
	public boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}

	/**
	 * Read-only mounts also count as readable, while isExternalStorageWritable accepts only
	 * MEDIA_MOUNTED.
	 */
	public boolean isExternalStorageReadable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state) ||
	        Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        return true;
	    }
	    return false;
	}
	
	
	/**
	 * The dialog closes only from its ok button.
	 */
	public void sdFail(final Context context){
		LayoutInflater factory = LayoutInflater.from(context);
		final View view = factory.inflate(
				R.layout.popup_sdc, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		final TextView ok = (TextView)
				view.findViewById(R.id.ok);
		final AlertDialog alertDialog = builder.create();
		builder.setCancelable(false);
		alertDialog.show();
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
			}
		});

	}
	public static void cancelNotification(Context ctx, int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
		nMgr.cancel(notifyId);
	}
	/**
	 * FLAG_NO_CREATE makes getActivity return an existing matching PendingIntent or null without
	 * creating one. A non-null result means one for FragmentContainer with this request code is
	 * still registered.
	 */
	private boolean isNotificationVisible(int id) {

		Intent notificationIntent = new Intent(context, FragmentContainer.class);

		PendingIntent test = PendingIntent.getActivity(context,id, notificationIntent,
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

		return test != null ;
	}
	
	/**
	 * Views of one myread_item row, found once when the row is inflated and kept in its tag.
	 */
	private class Holder{
		TextView title;
		TextView read_now;
		TextView date;
		TextView num;
		TextView read;
		TextView remove;
		TextView delete;
		LinearLayout content;
		TextView dateTitle;
		ImageView cover;
		ProgressBar progressBar;
		TextView preProgressBar;
		TextView view;
		RelativeLayout body_tv;
		
	}
}
