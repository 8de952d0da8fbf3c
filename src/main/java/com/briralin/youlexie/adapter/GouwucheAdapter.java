/*
 * Binds shopping-cart entries (GuowucheList) into gouwuche_item rows, with plus and minus buttons
 * on each row. A click reads the quantity shown in the row and, if it is above zero, reads userId
 * and tokentext from the "user" preferences. A background thread then sends one HTTP GET that adds
 * or removes one unit of that item. On status 200 the thread posts a message to the handler, which
 * broadcasts INTENT_ACTION_GOUWUCHE on the thread that created the handler. The row itself is not
 * changed here; the shown count changes only when new data is bound.
 */
package com.briralin.youlexie.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralin.youlexie.R;
import com.briralin.youlexie.entity.GuowucheList;
import com.lidroid.xutils.BitmapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GouwucheAdapter extends BaseAdapter {

	private Context context;
	private List<GuowucheList> data;
	private TextView tvMoney;
	/**
	 * Replaced on every getView call. Rows, and so their buttons, exist only after getView has
	 * finished once, so request threads always find this set.
	 */
	Handler handler;
	/**
	 * Action of the broadcast sent after either button's request succeeds.
	 */
	String INTENT_ACTION_GOUWUCHE = "com.briralin.youlexie.guowuche";
	int jian = 0;
	int jia = 0;
	/**
	 * Running total kept across displayMoney calls and written to tvMoney.
	 */
	float money = 0;

	public GouwucheAdapter(Context context, List<GuowucheList> data,
			TextView tv) {
		this.context = context;
		tvMoney = tv;
		setData(data);
	}

	private void setData(List<GuowucheList> data) {
		this.data = data == null ? new ArrayList<GuowucheList>() : data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gouwuche_item, null);
			holder = new ViewHolder();

			holder.ivPicture = (ImageView) convertView
					.findViewById(R.id.iv_dingdan_fk_pic);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_dingdan_fk_name);
			holder.tvQian = (TextView) convertView
					.findViewById(R.id.tv_guowuche_qian);
			holder.tvShuliang = (TextView) convertView
					.findViewById(R.id.tv_dingdan_fk_shuliang);
			holder.ibJia = (ImageButton) convertView
					.findViewById(R.id.ib_dingdan_fk_jia);
			holder.ibJian = (ImageButton) convertView
					.findViewById(R.id.ib_dingdan_fk_jian);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GuowucheList guowuche = data.get(position);
		holder.tvName.setText(guowuche.getItemName());
		holder.tvQian.setText(guowuche.getSaleprice());
		holder.tvShuliang.setText(guowuche.getNum() + "");

		// getPic() must be non-null here. An empty path skips the image load.
		if (!guowuche.getPic().isEmpty()) {
			String url = "http://shop-test.example:8080/" + guowuche.getPic();
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(holder.ivPicture, url);
		}

		// A final copy that the anonymous listeners can capture, since holder is reassigned above.
		final ViewHolder holderCopy = holder;
		// The listener is set again on every bind, so a recycled row acts on the item at its
		// current position.
		holder.ibJia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The text was written from getNum(), so it parses as an integer. Other text would
				// throw NumberFormatException.
				int sum = Integer.parseInt(holderCopy.tvShuliang.getText()
						.toString());
				// Nothing is sent when the shown count is 0.
				if (sum > 0) {
					jia = sum + 1;
					// Missing keys give empty strings, which are still put into the query.
					SharedPreferences sharedPreferences = context
							.getSharedPreferences("user", Context.MODE_PRIVATE);
					final String userId = sharedPreferences.getString("userId",
							"");
					final String tokentext = sharedPreferences.getString(
							"tokentext", "");
					// The request runs off the main thread, because Android rejects network calls
					// on the UI thread.
					new Thread() {

						@Override
						public void run() {
							// Asks the server to add one unit (num=1) of this item for the stored
							// user and token.
							final String url = "http://shop-test.example:8080//app/orderApp_userAddNumCarItem?"
									+ "userId=" + userId + "&itemId="
									+ guowuche.getItemId() + "&num=" + 1
									+ "&tokentext=" + tokentext;
							try {
								HttpGet httpGet = new HttpGet(url);
								HttpClient httpClient = new DefaultHttpClient();
								org.apache.http.HttpResponse response = httpClient
										.execute(httpGet);
								int statusCode = response.getStatusLine()
										.getStatusCode();
								// Any other status, or an exception, sends no message, so nothing
								// is broadcast.
								if (statusCode == HttpStatus.SC_OK) {
									Message msg = new Message();
									// A what of 2 marks a successful add; the handler maps it to
									// the same broadcast as a removal.
									msg.what = 2;
									handler.sendMessage(msg);
								}
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

						}

					}.start();
				}

			}
		});

		holder.ibJian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int sum = Integer.parseInt(holderCopy.tvShuliang.getText()
						.toString());
				if (sum > 0) {
					// jian holds the expected new count, while the request always removes one
					// unit.
					jian = sum - 1;
					SharedPreferences sharedPreferences = context
							.getSharedPreferences("user", Context.MODE_PRIVATE);
					final String userId = sharedPreferences.getString("userId",
							"");
					final String tokentext = sharedPreferences.getString(
							"tokentext", "");
					new Thread() {

						@Override
						public void run() {
							final String url = "http://shop-test.example:8080//app/orderApp_userDeleteOneCarItem?"
									+ "userId=" + userId + "&itemId="
									+ guowuche.getItemId() + "&num=" + 1
									+ "&tokentext=" + tokentext;
							try {
								HttpGet httpGet = new HttpGet(url);
								HttpClient httpClient = new DefaultHttpClient();
								org.apache.http.HttpResponse response = httpClient
										.execute(httpGet);
								int statusCode = response.getStatusLine()
										.getStatusCode();
								if (statusCode == HttpStatus.SC_OK) {
									Message msg = new Message();
									// A what of 1 marks a successful removal.
									msg.what = 1;
									handler.sendMessage(msg);
								}
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

						}

					}.start();
				}

			}
		});

		// The no-argument Handler binds to the Looper of the thread running getView. handleMessage
		// therefore runs there, not on the request thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Both codes send an identical intent, so receivers cannot tell an add from a
				// removal.
				switch (msg.what) {
				case 1:
					Intent it = new Intent(INTENT_ACTION_GOUWUCHE);
					context.sendBroadcast(it);
					break;
				case 2:
					Intent intent = new Intent(INTENT_ACTION_GOUWUCHE);
					context.sendBroadcast(intent);
					break;
				}
			}

		};
		return convertView;
	}

	/**
	 * Adds or subtracts totalprice times num for one row and shows the new total. For example,
	 * totalprice "2.5", num 4, isJia true and money 0 give money 10.0, shown as "10.0". A
	 * non-numeric totalprice makes parseFloat throw.
	 */
	private void displayMoney(int position, boolean isJia) {

		if (isJia) {
			money += Float.parseFloat(data.get(position).getTotalprice())
					* data.get(position).getNum();
		} else {
			money -= Float.parseFloat(data.get(position).getTotalprice())
					* data.get(position).getNum();
		}
		tvMoney.setText(money + "");
	}

	private class ViewHolder {
		private ImageView ivPicture;
		private TextView tvName;
		private TextView tvQian;
		private TextView tvShuliang;
		private ImageButton ibJia;
		private ImageButton ibJian;

	}

}
