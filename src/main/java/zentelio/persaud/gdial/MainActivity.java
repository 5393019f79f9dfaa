/*
 * Hosts the main screen: a ViewPager filled by GttPagerAdapter, with its pages tied to a
 * TabLayout. The options menu offers the up action, a share action that sends a fixed plain-text
 * message through the system chooser, and an about dialog whose four underlined links each open a
 * web address with ACTION_VIEW.
 */
package zentelio.persaud.gdial;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.dialer.GttPagerAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

public class MainActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_main);
      
      // Zero elevation removes the action bar's shadow above the tab strip.
      getSupportActionBar().setElevation(0.0F);
      
      ViewPager pager = findViewById(R.id.activity_main_view_pager);
      TabLayout tabs = findViewById(R.id.activity_main_tab_layout);
      
      GttPagerAdapter adapter = new GttPagerAdapter(getSupportFragmentManager());
      
      pager.setAdapter(adapter);
      // setupWithViewPager builds one tab per adapter page and keeps tab selection and swiping in
      // step, so the adapter has to be set first.
      tabs.setupWithViewPager(pager);
      
  }
  
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        return true;
    }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home:
      onBackPressed();
      return true;
      case R.id.activity_main_menu_share:
          // createChooser with a null title lets the user pick any app that accepts text/plain,
          // and the message travels as EXTRA_TEXT.
          Intent sendIntent = new Intent();
          sendIntent.setAction(Intent.ACTION_SEND);
          sendIntent.putExtra(Intent.EXTRA_TEXT, "Check your GTT & Digicel balance and much more with one tap! No more *100#. Download GDial today!\nhttps://play.google.com/store/apps/details?id=com.example.dialer");
          sendIntent.setType("text/plain");
          startActivity(Intent.createChooser(sendIntent, null));
          return true;
        case R.id.activity_main_menu_about:
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
            View aboutDialog= layoutInflaterAndroid.inflate(R.layout.dialog_about, null, false);
            
            // One listener serves all four links and picks the address by the clicked view's id;
            // ids not listed are ignored.
            View.OnClickListener listener = view -> {
              switch (view.getId()) {
                case R.id.dialog_about_whatsapp:
                  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/15555550100")));
                  break;
                case R.id.dialog_about_messenger:
                  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.me/example.developer")));
                  break;
                case R.id.dialog_about_facebook:
                  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.app")));
                  break;
                case R.id.dialog_about_google_play:
                  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.dialer")));
                  break;
              }
            };
    
            TextView whatsapp = aboutDialog.findViewById(R.id.dialog_about_whatsapp);
            // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and draws the text
            // underlined so it reads as a link.
            whatsapp.setPaintFlags(whatsapp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            whatsapp.setOnClickListener(listener);
    
            TextView messenger = aboutDialog.findViewById(R.id.dialog_about_messenger);
            messenger.setPaintFlags(messenger.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            messenger.setOnClickListener(listener);
            
            TextView facebook = aboutDialog.findViewById(R.id.dialog_about_facebook);
            facebook.setPaintFlags(facebook.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            facebook.setOnClickListener(listener);
    
            TextView playStore = aboutDialog.findViewById(R.id.dialog_about_google_play);
            playStore.setPaintFlags(playStore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            playStore.setOnClickListener(listener);
    
            // builder.show creates and shows the dialog in one call; OK dismisses it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("About");
            builder.setView(aboutDialog);
            builder.setPositiveButton("OK", (dialog, which) -> {
              dialog.dismiss();
            });
            builder.show();
      return true;
    default:
      return super.onOptionsItemSelected(item);
    }
  }

}
