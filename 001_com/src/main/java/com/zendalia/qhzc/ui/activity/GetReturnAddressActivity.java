/*
 * Shows a pick-up or return address screen that is built entirely in code as one vertical column.
 * It holds a title, an optional car picture, the short and full addresses and a coordinate line.
 * Both start overloads pass everything as String extras, so onCreate reads them one way.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.utils.GlideUtils;

/**
 * Shows where the car is picked up (isTakeCar true) or returned: the car's picture, the short
 * and the full address and the coordinates the order gives.
 */
public class GetReturnAddressActivity extends Activity {

    public static void start(Context context, double latitude, double longitude, String carPic,
                             String addressShort, String address, boolean isTakeCar) {
        // Turns the doubles into strings, so 31.2 is sent as "31.2".
        start(context, String.valueOf(latitude), String.valueOf(longitude), carPic, addressShort, address, isTakeCar);
    }

    public static void start(Context context, String latitude, String longitude, String carPic,
                             String addressShort, String address, boolean isTakeCar) {
        Intent intent = new Intent(context, GetReturnAddressActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("carPic", carPic);
        intent.putExtra("addressShort", addressShort);
        intent.putExtra("address", address);
        intent.putExtra("isTakeCar", isTakeCar);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        // If the extra is missing, the flag defaults to true and the title reads 取车地址.
        title.setText(intent.getBooleanExtra("isTakeCar", true) ? "取车地址" : "还车地址");
        content.addView(title);
        String carPic = intent.getStringExtra("carPic");
        // The image view is added only when there is a picture URL, so an empty URL leaves no
        // blank space.
        if (!TextUtils.isEmpty(carPic)) {
            ImageView carImage = new ImageView(this);
            GlideUtils.loadImage(carPic, this, carImage);
            content.addView(carImage);
        }
        TextView addressShort = new TextView(this);
        addressShort.setText(intent.getStringExtra("addressShort"));
        content.addView(addressShort);
        TextView address = new TextView(this);
        address.setText(intent.getStringExtra("address"));
        content.addView(address);
        TextView position = new TextView(this);
        // Shows "latitude, longitude" as received. A missing extra is printed as null by the
        // string concatenation.
        position.setText(intent.getStringExtra("latitude") + ", " + intent.getStringExtra("longitude"));
        content.addView(position);
        setContentView(content);
    }
}
