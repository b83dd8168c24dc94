/*
 * Supplies the pages of a rolling banner, one per NewsItemModel. getView builds a fresh full-size,
 * centre-cropped ImageView for each position and loads the picture only for an "http" URL. It then
 * attaches a click that opens a web page or a job detail screen, depending on the news type. The
 * list is stored as given, so getCount follows the caller's list.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrolio.part.time.onlinenew.model.NewsItemModel;
import com.ixrolio.part.time.onlinenew.ui.home.RecommendPtDetailsActivity;
import com.ixrolio.part.time.onlinenew.ui.home.WebViewActivity;
import com.ixrolio.part.time.onlinenew.widget.rollviewpager.adapter.DynamicPagerAdapter;
import com.kymjs.core.bitmap.client.BitmapCore;

import java.util.List;

public class HomeImageAdapter extends DynamicPagerAdapter {

    private  List<NewsItemModel> newsItemModelList;

    public HomeImageAdapter(List<NewsItemModel> newsItemModelList) {
        this.newsItemModelList = newsItemModelList;
    }

    @Override
    public int getCount() {
        return newsItemModelList.size();
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image fills the page both ways.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //轮播图片的加载
        NewsItemModel itemModel = newsItemModelList.get(position);
        String url = itemModel.getNewsImage();
        // A null, empty or non-"http" URL leaves the page without an image. Unlike the avatar
        // adapters, no placeholder or error image is set here.
        if(!TextUtils.isEmpty(url)&&url.startsWith("http")){
            Bitmap bitmap = BitmapCore.getMemoryBitmap(url);  //图片缓存，设置图片
            if(bitmap!=null){
                imageView.setImageBitmap(bitmap);
            }else {
                new BitmapCore.Builder()
                        .shouldCache(true)
                        .view(imageView)
                        .url(url)
                        .doTask();
            }
        }

        // The model is captured separately for each page, so each page's click acts on its own
        // item.
        toSkipClick(imageView, itemModel);

        return imageView;
    }

    //跳转到详情
    private void toSkipClick(View view, final NewsItemModel model){
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Type "0" opens WebViewActivity with the custom URL and title, and "1" opens the
                // job detail screen with the job ID. Any other type, including null, does nothing,
                // since the constant-first equals never throws.
                if("0".equals(model.getNewsType())){  //自定义的网址跳转
                    String webUrl = model.getCustomUrl();
                    String webTitle = model.getNewsTitle();
                    Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                    intent.putExtra("webUrl", webUrl);
                    intent.putExtra("webTitle", webTitle);
                    v.getContext().startActivity(intent);
                }else if("1".equals(model.getNewsType())) //兼职信息详情跳转
                {
                    String jobId = model.getJobID();
                    Intent intent = new Intent(v.getContext(), RecommendPtDetailsActivity.class);
                    intent.putExtra("jobId", jobId);
                    v.getContext().startActivity(intent);
                }
            }
        });
    }


}
