/*
 * Shows and edits the signed-in user's profile inside a fragment hosted by HomeListViewActivity.
 * When the view is built, getprofile posts the stored user id to the server in the background,
 * parses the JSON profile into shared string fields, and fills the form on the UI thread. The save
 * button starts postprofile, which sends the form text and, once a picture has been chosen, the
 * saved JPEG as a multipart request. Picture picking goes through startActivityForResult into
 * onActivityResult, which writes userpic.jpg and sets haspic for the next upload. The
 * date-of-birth field opens a date picker, and a picked date is accepted only when it is more than
 * 2920 days before today.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Constants;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.httpclasses.HttpRequests;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Profile extends Fragment {

	private EditText email, adress;
	private TextView userid, profile_username;
	/**
	 * Filled by getprofile.doInBackground and read in its onPostExecute; empty server values are
	 * stored as a single space so the UI step can tell them apart.
	 */
	private String email1, name, dob1, address, city, zip, Logo, Gender, value,
			proximity1;
	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is available
	 * when util and the spinner adapter are built.
	 */
	Activity mactivity;
	ImageView profileimg, profilepic;
	private ProgressDialog dialogs;
	private EditText dob, firstname, lastname, aproximat;
	private Spinner gender;
	private LayoutInflater inf;

	private Button profile_edit_text;

	/**
	 * Last "flag" from the server, written by both tasks; postprofile treats "1" as a successful
	 * save.
	 */
	private String flag = "0";
	/**
	 * Becomes true once a picture result arrives; postprofile then attaches imgFile2 and sends
	 * check=1.
	 */
	Boolean haspic = false;

	Utils util;

	static final int DATE_DIALOG_ID = 999;
	private DatePickerDialog dialog;

	/**
	 * Starting date for the picker, later overwritten by each picked date; month is the zero-based
	 * Calendar index, so 3 is shown as 4.
	 */
	private int year = 2014;
	private int month = 3;
	private int day = 1;
	private DatePicker dpResult;
	private String[] items1;
	/**
	 * Request code for the gallery picker; onActivityResult treats any other code as a camera
	 * result.
	 */
	private static final int SELECT_PICTURE = 1;

	private String selectedImagePath;

	/**
	 * Points at userpic.jpg in the app's files directory; reassigned on every activity result.
	 */
	private File imgFile2;

	private static final int SELECT_PICTURE_Camera = 2;

	/**
	 * Binds the form views, wires listeners, then starts the profile download; the form fields
	 * stay empty until getprofile finishes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(
				R.layout.activity_profile, container, false);

		// setSoftInputMode replaces the whole mode, so the adjust-pan value set a few lines below
		// is the one that remains.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		userid = (TextView) layout.findViewById(R.id.userid);
		util = new Utils(mactivity);

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		email = (EditText) layout.findViewById(R.id.profile_email_text);
		firstname = (EditText) layout.findViewById(R.id.firstname);
		lastname = (EditText) layout.findViewById(R.id.lastname);
		inf = LayoutInflater.from(getActivity());
		adress = (EditText) layout.findViewById(R.id.profile_address_text);
		adress.setNextFocusDownId(R.id.profile_approxi_text);

		profilepic = (ImageView) layout.findViewById(R.id.profilepic);

		dob = (EditText) layout.findViewById(R.id.profile_dob);
		gender = (Spinner) layout.findViewById(R.id.profile_spinner_gender);

		// Shows the value stored under "crisid", or an empty string if nothing is stored.
		userid.setText("Referral ID:"
				+ Utils.getDatastring("crisid", "",
						getActivity()) + "  ");
		// Requires the host activity to be HomeListViewActivity; any other host throws
		// ClassCastException on tap.
		userid.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				((HomeListViewActivity) getActivity())
						.invitefrind();
			}

		});
		System.out.println("suerid"
				+ Utils.getDatastring("crisid", "",
						getActivity()));

		aproximat = (EditText) layout.findViewById(R.id.profile_approxi_text);
		profile_edit_text = (Button) layout.findViewById(R.id.profilesavebutton);
		profile_username = (TextView) layout.findViewById(R.id.profile_username);

		// Listeners are set before the download starts, so the save button can be pressed while
		// the profile is still loading.
		addListenerOnButton();
		updateprofile();
		new getprofile().execute();
		profileimage();

		return layout;
	}

	private void profileimage() {
		profilepic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the picture does nothing.
			}

		});

	}

	/**
	 * Both branches scale the picture to 400x400, show it, and overwrite userpic.jpg as a
	 * quality-100 JPEG; exceptions are only printed or ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		// The fixed name means each new picture replaces the previous file.
		String imgname = "userpic.jpg";
		String path1 = getActivity().getFilesDir().toString();
		imgFile2 = new File(path1, imgname);
		if (requestCode == SELECT_PICTURE) {
			if (resultCode == getActivity().RESULT_OK) {
				haspic = true;
				try {
					InputStream istream = getActivity().getContentResolver()
							.openInputStream(data.getData());
					Uri photo = data.getData();
					// The MediaStore orientation in degrees; for example 90 turns the bitmap a
					// quarter turn so it displays upright.
					int oritation = getOrientation(photo);
					System.out.println("file orietation: " + oritation);
					Bitmap bm = null;
					FileOutputStream fos;
					Matrix m = new Matrix();

					if(oritation > 0){
						m.postRotate(oritation);
					}

					Bitmap bitmap2 = BitmapFactory.decodeStream(istream);
					// Scaling to a fixed 400x400 does not keep the aspect ratio, so non-square
					// pictures are stretched.
					bitmap2 = Bitmap.createScaledBitmap(bitmap2, 400, 400, true);

					// Applies the rotation matrix while copying; with an orientation of 0 the
					// matrix is identity and the copy is unchanged.
					bm = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), m, true);

					profilepic.setImageBitmap(bm);


					// The file is written after the bitmap is shown, so a write failure still
					// leaves the preview visible.
					fos = new FileOutputStream(imgFile2);
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					istream.close();

					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {


			// Camera results land here; the picture comes from the small bitmap in the "data"
			// extra, not from a full-size file.
			if(resultCode ==getActivity().RESULT_OK){
				haspic = true;
				Bitmap bm = null;
				FileOutputStream fos;
				Matrix m = new Matrix();
				m.postRotate(90);

				try {
					Bitmap bitmap2 = (Bitmap)data.getExtras().get("data");

					bm = Bitmap.createScaledBitmap(bitmap2, 400, 400, true);
					haspic = true;
					profilepic.setImageBitmap(bm);

					fos = new FileOutputStream(imgFile2);
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);

					fos.close();
				}catch(Exception e){

				}

			}

		}


	}

	/**
	 * Reads the DATA column of the first row for the URI and also stores it in imagePath and
	 * column_index.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver().query(uri, projection,
				null, null, null);
		column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		imagePath = cursor.getString(column_index);
		return cursor.getString(column_index);
	}

	private void updateprofile() {
		profile_edit_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new postprofile().execute();
			}
		});
	}

	/**
	 * Downloads the profile; doInBackground only parses into fields and onPostExecute alone
	 * touches views, since views must be updated on the UI thread.
	 */
	private class getprofile extends AsyncTask<Void, Void, Boolean> {

		private String message = "";

		private String fname, lname, photo;

		@Override
		protected void onPreExecute() {

			util.showdialog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			HttpRequests requesst = new HttpRequests(getActivity());
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters
			.add(new BasicNameValuePair(
					"user_id",
					Utils.getDatastring(
							"userid", "",
							getActivity())));
			parameters.add(new BasicNameValuePair("method",
					"customerProfile"));
			parameters.add(new BasicNameValuePair("app_id",
					"YOUR_APP_ID"));

			// Stored in the fragment-wide value field rather than a local.
			value = requesst.requestPostMethode(
					Constants.urllocal, parameters);
			// A request error ends with false, which makes onPostExecute show the connection
			// toast.
			if (requesst.checkError(value)) {
				return false;
			} else {

				try {
					JSONObject Json = new JSONObject(value);
					// getString throws when a key is missing, so any absent field fails the whole
					// load.
					flag = Json.getString("flag");
					JSONObject arrobj = Json
							.getJSONObject("profiledata");
					email1 = arrobj.getString("email");

					name = arrobj.getString("name");
					photo=arrobj.getString("photo");
					// Empty strings become " " so onPostExecute can skip them; zip is the one
					// parsed value left as is.
					if (name.equalsIgnoreCase("")) {
						name = " ";

					}
					Gender = arrobj.getString("gender");
					if (Gender.equalsIgnoreCase("")) {
						Gender = " ";

					}
					dob1 = arrobj.getString("birth_date");
					if (dob1.equalsIgnoreCase("")) {
						dob1 = " ";

					}
					address = arrobj.getString("address");
					if (address.equalsIgnoreCase("")) {
						address = " ";

					}
					city = arrobj.getString("city");
					if (city.equalsIgnoreCase("")) {
						city = " ";

					}
					zip = arrobj.getString("zip");

					// The first name is read from the same "name" key as name.
					fname = arrobj.getString("name");
					if (fname.equalsIgnoreCase("")) {
						fname = " ";

					}
					lname = arrobj.getString("last_name");
					if (lname.equalsIgnoreCase("")) {
						lname = " ";

					}
					proximity1 = arrobj.getString("proximity");

					if (proximity1.equalsIgnoreCase("")) {
						proximity1 = " ";

					}

				} catch (Exception e) {

					// Any JSON error, including a missing key, reports the load as failed.
					return false;
				}

				return true;
			}
		}

		@Override
		protected void onPostExecute(final Boolean result) {

			util.dismiss();
			if (result) {

				// With the placeholders, a user with no names shows as spaces rather than an empty
				// label.
				profile_username.setText(fname + " " + lname);
				
				email.setText(email1);

				// Address and date of birth are left untouched when they hold the " " placeholder.
				try {
					if (!address.equalsIgnoreCase(" "))
						adress.setText(address);
					if (!dob1.equalsIgnoreCase(" "))
						dob.setText(dob1);
				} catch (NullPointerException e) {

				}

				aproximat.setText(proximity1);
				firstname.setText(fname);
				lastname.setText(lname);

				// The stored gender is put first because a spinner selects its first item; any
				// other value keeps the Male-first order.
				items1 = new String[] { "Male", "Female", "Other" };

				if (Gender.equalsIgnoreCase("Male")) {
					items1 = new String[] { "Male", "Female", "Other" };
				} else if (Gender.equalsIgnoreCase("Female")) {
					items1 = new String[] { "Female", "Male", "Other" };
				} else if (Gender.equalsIgnoreCase("Other")) {
					items1 = new String[] { "Other", "Male", "Female" };
				}

				// Uses mactivity, set in onAttach, as the adapter's context.
				ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
						mactivity, R.layout.spinnertext, items1);
				adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				gender.setAdapter(adapter1);

			} else {
				Toast.makeText(getActivity(),
						"Check your Internet connection.", Toast.LENGTH_LONG)
						.show();
			}

		}

	}

	/**
	 * Saves the form as multipart data; it reads view text from the background thread, so it sends
	 * what the fields held when it started.
	 */
	private class postprofile extends AsyncTask<Void, Void, Boolean> {

		private String message = "";

		@Override
		protected void onPreExecute() {

			util.showdialog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			HttpRequests requesst = new HttpRequests(getActivity());

			MultipartEntity multipartContent = new MultipartEntity();

			try {

				multipartContent.addPart(
						"user_id",
						new StringBody(Utils.getDatastring(
								"userid", "",
								getActivity())));

				multipartContent.addPart("app_id", new StringBody(
						"YOUR_APP_ID"));

				multipartContent.addPart("address", new StringBody(adress
						.getText().toString()));

				// The spinner has no items when the profile failed to load; then the gender is sent empty.
				multipartContent.addPart("gender", new StringBody(gender.getSelectedItem() == null ? "" : gender.getSelectedItem().toString()));
				// The file part is sent only after a picture result; check tells the server
				// whether to expect it.
				if(haspic){	
					multipartContent.addPart("profile", new FileBody(imgFile2));
					multipartContent.addPart("check", new StringBody("1"));
				}else {
					multipartContent.addPart("check", new StringBody("0"));
				}
				multipartContent.addPart("birth_date", new StringBody(dob.getText().toString()));
				multipartContent.addPart("last_name", new StringBody(lastname.getText().toString()));
				multipartContent.addPart("name", new StringBody(firstname.getText()
						.toString()));

				multipartContent.addPart("proximity", new StringBody(aproximat.getText()
						.toString()));


				multipartContent.addPart("method", new StringBody(
						"customerEditProfile"));


			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
				return false;

			}

			// On failure, such as an encoding error or a request error, the user sees the
			// connection toast rather than a server message.
			value = requesst.requestPostMethodeWithFile(
					Constants.urllocal, multipartContent);
			System.out.println("val" + value);
			if (requesst.checkError(value)) {

				return false;
			} else {

				try {

					JSONObject Json = new JSONObject(value);
					message = Json.getString("message");
					flag = Json.getString("flag");

				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {

			util.dismiss();
			if (result) {

				// Flag "1" hands control back to the activity's profile(); any other flag shows
				// the server's message.
				if (flag.equalsIgnoreCase("1")) {

					showProfile();

				} else {
					alertbox(message);
				}
			} else {

				Toast.makeText(getActivity(),
						"Check your Internet connection.", Toast.LENGTH_LONG)
						.show();

			}

		}

	}

	/**
	 * Builds a blocking, non-cancelable progress dialog on the UI thread, skipped when the
	 * activity is finishing.
	 */
	private void showdialog() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (!getActivity().isFinishing()) {
					dialogs = new ProgressDialog(getActivity());
					dialogs.setMessage("Loading");
					dialogs.setCanceledOnTouchOutside(false);
					dialogs.setCancelable(false);
					dialogs.show();
				}
			}
		});
	}

	/**
	 * Shows the server message with an OK button that only closes the dialog.
	 */
	public void alertbox(String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
		.create();

		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (flag.equalsIgnoreCase("0")) {

				}

				return;
			}
		});

		alertDialog.show();
	}

	/**
	 * Only the date field gets a listener here; the picker is how its value is meant to be set.
	 */
	public void addListenerOnButton() {

		dob.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The picker opens once per touch rather than on
				// every move. Returning false lets the EditText still handle the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showDatePicker();
				}
				return false;

			}

		});
	}

	/**
	 * Closes the date picker when it is cancelled, for example with the back key.
	 */
	private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {

		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();
		}
	};

	/**
	 * Keeps the created dialog in the dialog field, replacing any earlier one.
	 */
	public void showDatePicker(Context context,
			DatePickerDialog.OnDateSetListener dateListener, int year,
			int monthOfYear, int dayOfMonth,
			DialogInterface.OnCancelListener cancelListener) {
		this.dialog = new DatePickerDialog(context, dateListener, year,
				monthOfYear, dayOfMonth);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
	}

	/**
	 * Opens at the last picked date, or at the defaults before any pick, and routes the chosen
	 * date through updateDisplay.
	 */
	private void showDatePicker() {

		showDatePicker(getActivity(), new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The fields keep the picked date even when updateDisplay rejects it, so the next
				// picker opens there.
				Profile.this.year = year;
				Profile.this.month = monthOfYear;
				Profile.this.day = dayOfMonth;

				updateDisplay();

			}
		}, year, month, day, dialogCancelListener);
	}

	/**
	 * Builds today's and the picked date as "y-M-d " strings, adding 1 to the zero-based months,
	 * and compares them with getdays.
	 */
	private void updateDisplay() {

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		String current = year + "-" + (month + 1) + "-" + day + " ";
		String userdate = Profile.this.year + "-" + (Profile.this.month + 1)
				+ "-" + Profile.this.day + " ";

		// The birth date must lie more than 2920 days before today.
		if (getdays(userdate, current) <= 2920) {
			Toast.makeText(getActivity(), "Invalid date of birth",
					Toast.LENGTH_SHORT).show();

		} else {
			// Only an accepted date reaches the field; a rejected one leaves the earlier text and
			// shows a toast.
			dob.setText(new StringBuilder().append(Profile.this.year)
					.append("-").append(Profile.this.month + 1).append("-")
					.append(Profile.this.day).append(" "));
		}
	}

	/**
	 * The null check skips the handoff when the fragment has already been detached.
	 */
	private void showProfile() {

		if (getActivity() != null) {
			((HomeListViewActivity) getActivity()).profile();
		}
	}

	/**
	 * Returns whole days from startdate to enddate; negative when startdate is later.
	 */
	private int getdays(String startdate, String enddate) {

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// If parsing fails the affected date stays at the current time, so the difference comes
		// out close to zero.
		Date newerDate = new Date();
		Date olderDate = new Date();
		try {
			newerDate = dateFormat.parse(enddate);
			olderDate = dateFormat.parse(startdate);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Dividing milliseconds by 86,400,000 truncates toward zero, so 30.5 days gives 30.
		int diffInDays = (int) ((newerDate.getTime() - olderDate.getTime()) / (1000 * 60 * 60 * 24));

		return diffInDays;
	}

	/**
	 * Keeps the host activity for use before getActivity() is needed, as in onCreateView.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = activity;

	}

	private String filemanagerstring;


	private String imagePath;
	private int column_index;


	/**
	 * Queries the ORIENTATION column and returns the first row's value in degrees.
	 */
	public int getOrientation(Uri photoUri) {
		Cursor cursor = getActivity().getContentResolver().query(photoUri,
				new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

		if (cursor.getCount() != 1) {
		}

		cursor.moveToFirst();
		int value = cursor.getInt(0);
		cursor.close();
		return value;
	}

	/**
	 * Builds an action sheet with camera, file and cancel buttons; each button closes the sheet.
	 */
	private void gettingpicture() {

		AlertDialog.Builder alert =  new AlertDialog.Builder(getActivity());

		final AlertDialog alert2 = alert.create();


		View view = inf.inflate(R.layout.actionsheet, null, false);

		Button profile_take_picture = (Button) view.findViewById(R.id.profile_take_picture);

		Button profile_from_file = (Button) view.findViewById(R.id.profile_from_file);

		Button profile_cancel = (Button) view.findViewById(R.id.profile_cancel);

		profile_take_picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

				// The result comes back to onActivityResult under request code 2.
				startActivityForResult(i, SELECT_PICTURE_Camera);

				alert2.cancel();

			}
		});

		profile_from_file.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent Intent = new Intent();
				Intent.setAction(Intent.ACTION_GET_CONTENT);
				Intent.addCategory(Intent.CATEGORY_OPENABLE);
				Intent.setType("image/*");

				// Any image type is accepted; the result comes back under SELECT_PICTURE and is
				// rotated by its stored orientation.
				startActivityForResult(Intent, SELECT_PICTURE);


				alert2.cancel();

			}
		});

		profile_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				alert2.cancel();

			}
		});

		alert2.setView(view);
		alert2.show();



	}

}
