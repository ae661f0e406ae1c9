/*
 * Supports the map screen. It copies the tile archive from the app's assets into a data directory
 * on external storage, turns state locations into map markers, and sets zoom limits and a scale
 * bar on an osmdroid map. getMapFile returns null until prepareMapFile has run. ensureDataDir
 * creates the directory that the copy writes into, so it comes first.
 */
package com.bradaro.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.ScaleBarOverlay;

public class MapHelper {
    /**
     * Set by prepareMapFile and null before that.
     */
    private File mapFile;
    private Context context;

    public MapHelper(Context context) {
        this.context = context;
    }

    /**
     * Each item's uid is the state id as text, its title the state name and its description empty;
     * a null list gives no items.
     */
    public ArrayList<OverlayItem> toOverlayItems(List<StateLocation> states) {
        ArrayList<OverlayItem> items = new ArrayList<>();
        if(states != null) {
            for (StateLocation state : states)
            {
                items.add(new OverlayItem(
                                        String.valueOf(state.stateId),
                                        state.name,
                                        "",
                                        state.location
                                    ));
            }
        }

        return items;
    }

    public void prepareMapFile(String assetPath, String fileName)
    {
        // copyAsset is called directly rather than through execute, so the copy runs on the
        // calling thread and finishes before this returns, and onCopied is not reached.
        this.mapFile = new File(new AssetCopyTask(getDataDir(), assetPath, fileName).copyAsset());
    }

    public void setZoomRange(MapView mapView, int minZoom, int maxZoom)
    {
        mapView.setMaxZoomLevel(maxZoom);
        mapView.setMinZoomLevel(minZoom);
    }

    public void addScaleBarOverlay(MapView map, DisplayMetrics dm)
    {
        ScaleBarOverlay overlay = new ScaleBarOverlay(map);
        overlay.enableScaleBar();
        overlay.setCentred(true);
        overlay.setAlignBottom(true);
        map.getOverlayManager().add(overlay);
    }

    /**
     * Returns true whether or not mkdirs creates the directory; the result is false only when an
     * exception is thrown.
     */
    public boolean ensureDataDir()
    {
        boolean ok = false;
        try{
            File dir = new File(getDataDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }

            ok = true;
        }  catch(Exception e) { }

        return ok;
    }

    public String getDataDir()
    {
        // The path is the package's folder under Android/data on external storage; File.toString
        // drops the trailing slash.
        return new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + this.context.getPackageName() + "/").toString();
    }

    public File getMapFile() {
        return mapFile;
    }

    /**
     * When started through execute, doInBackground does the copy off the main thread and
     * onPostExecute passes the path to onCopied, which does nothing.
     */
    private class AssetCopyTask extends AsyncTask {
        String targetDir;
        String assetPath;
        String fileName;

        protected AssetCopyTask(String targetDir, String assetPath, String fileName) {
            this.targetDir = targetDir;
            this.assetPath = assetPath;
            this.fileName = fileName;
        }

        protected String copyAsset(Void... nothing) {
            String finalPath = targetDir + "/" + fileName;
            File targetFile = new File(finalPath);
            // An existing file counts as complete and is never copied over; the delete on failure
            // keeps a partial copy from being taken as complete.
            if (!targetFile.exists()) {
                AssetManager assetManager = context.getAssets();
                try {
                    InputStream in = assetManager.open(assetPath);
                    FileOutputStream out = new FileOutputStream(finalPath);

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    // A failure partway through skips these close calls and leaves the streams
                    // open.
                    int len;
                    // read returns -1 at the end of the asset and may fill fewer than 1024 bytes,
                    // which is why only len bytes are written.
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                    out.close();
                    in.close();
                } catch (IOException e) {
                    // A partial copy is removed, so that the next start copies the archive again.
                    new File(finalPath).delete();
                    Toast.makeText(context.getApplicationContext(), "Error copy Data", Toast.LENGTH_SHORT).show();
                }
            }
            // The path is returned even after a failed copy, so the file it names may not exist.
            return new File(finalPath).toString();
        }

        protected void onCopied(String finalPath) {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return copyAsset((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onCopied((String) result);
        }
    }
}
