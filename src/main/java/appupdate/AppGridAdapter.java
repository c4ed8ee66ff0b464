package appupdate;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tvremote.ui.UiHelper;

/**
 * Grid tiles: each title with its icon above it. titles and icons are paired by index.
 */
public class AppGridAdapter extends BaseAdapter {

  private final Context context;
  private final String[] titles;
  private final int[] icons;

  public AppGridAdapter(Context context, String[] titles, int[] icons) {
    this.context = context;
    this.titles = titles;
    this.icons = icons;
  }

  @Override
  public int getCount() {
    return titles.length;
  }

  @Override
  public Object getItem(int position) {
    return titles[position];
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LinearLayout tile = new LinearLayout(context);
    tile.setOrientation(LinearLayout.VERTICAL);
    tile.setGravity(Gravity.CENTER_HORIZONTAL);
    tile.setBackground(UiHelper.createRoundedRectDp(context, Color.WHITE, 18));
    int p = UiHelper.dpToPx(context, 12);
    tile.setPadding(p, p, p, p);

    ImageView icon = new ImageView(context);
    icon.setImageResource(icons[position]);
    icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
    tile.addView(icon, new LinearLayout.LayoutParams(
        UiHelper.dpToPx(context, 52), UiHelper.dpToPx(context, 52)));

    TextView title = UiHelper.createTextView(context, titles[position], 13, 0xFF101828, UiHelper.fontMedium);
    title.setGravity(Gravity.CENTER);
    // Two lines' height on every tile; Hangul's fallback font would make wrapped titles taller.
    title.setLines(2);
    if (Build.VERSION.SDK_INT >= 28) title.setFallbackLineSpacing(false);
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    titleParams.topMargin = UiHelper.dpToPx(context, 8);
    tile.addView(title, titleParams);
    return tile;
  }
}
