/*
 * Compound header view for the album screen. Each constructor inflates head_album into this
 * LinearLayout and caches its child views: the cover text, the background-music text, the cover
 * image, the name and description inputs and the requset view. Callers then reach these children
 * through the getters to fill them in or attach listeners. The setters only replace the cached
 * reference.
 */
package com.eldetec.android.h3cmagic.controller.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;

/**
 * 功能：网关相册头部
 */
public class AlbunHead extends LinearLayout {


    /**
     * All three constructors end in initView, so the child references are set whether the view is
     * built from code or inflated from XML.
     */
    public AlbunHead(Context context) {
        super(context);
        initView(context);
    }

    public AlbunHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlbunHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private TextView coverSetTv, musicTv;
    private ImageView coverImg;
    private EditText nameEt, descriptionEt;
    private View requsetV;

    /**
     * 初始化ui布局
     *
     * @param context the context
     */
    private void initView(Context context) {
        // Inflating with attachToRoot true adds the layout's children directly under this view,
        // which is why findViewById on this finds them immediately afterwards.
        LayoutInflater.from(context).inflate(R.layout.head_album, this, true);
        coverSetTv = (TextView) findViewById(R.id.cover);
        musicTv = (TextView) findViewById(R.id.tv_backdrop_music);
        coverImg = (ImageView) findViewById(R.id.cover_picture);
        nameEt = (EditText) findViewById(R.id.name);
        descriptionEt = (EditText) findViewById(R.id.description);
        requsetV = findViewById(R.id.requset);

        // Returning false leaves every touch event unconsumed, so the description EditText still
        // handles focus, cursor placement and scrolling as usual.
        descriptionEt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public TextView getCoverSetTv() {
        return coverSetTv;
    }

    /**
     * Each setter only swaps the cached field; the view already inflated into the layout stays
     * where it is and is not replaced.
     */
    public void setCoverSetTv(TextView coverSetTv) {
        this.coverSetTv = coverSetTv;
    }

    public TextView getMusicTv() {
        return musicTv;
    }

    public void setMusicTv(TextView musicTv) {
        this.musicTv = musicTv;
    }

    public ImageView getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(ImageView coverImg) {
        this.coverImg = coverImg;
    }

    public EditText getNameEt() {
        return nameEt;
    }

    public void setNameEt(EditText nameEt) {
        this.nameEt = nameEt;
    }

    public EditText getDescriptionEt() {
        return descriptionEt;
    }

    public void setDescriptionEt(EditText descriptionEt) {
        this.descriptionEt = descriptionEt;
    }

    public View getRequsetV() {
        return requsetV;
    }

    public void setRequsetV(View requsetV) {
        this.requsetV = requsetV;
    }
}
