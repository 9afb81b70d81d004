// Small working replacement for the video-wallpaper library: a live wallpaper that plays the kept
// video on its surface, looping, and opens the system's live-wallpaper chooser for itself.
package com.geniusapps.videowallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.IOException;

public class VideoWallpaper extends WallpaperService {

    private static final String PREFS = "MY_PREF";
    private static final String PATH = "pagePath";

    public void setToWallPaper(Context context, String path) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PATH, path).commit();
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, VideoWallpaper.class));
        context.startActivity(intent);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {

        private MediaPlayer player;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            player = new MediaPlayer();
            player.setSurface(holder.getSurface());
            player.setLooping(true);
            try {
                player.setDataSource(getSharedPreferences(PREFS, MODE_PRIVATE).getString(PATH, null));
                player.prepare();
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            player.release();
        }
    }
}
