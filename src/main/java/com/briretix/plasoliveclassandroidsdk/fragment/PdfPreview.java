/*
 * Shows a PDF file as a strip of page thumbnails with a larger preview of the selected page, lets
 * the user check up to five pages, and exports the checked pages as PNG files. The path travels
 * from newInstance through the fragment arguments to onCreate, which builds a Picasso instance
 * whose handler renders "pdf" scheme URIs with PdfRenderer and then starts LoadTask to open the
 * file. When LoadTask finishes, the adapter refreshes, reads the page count and loads each page
 * through Picasso. The renderer and the open page are shared across Picasso's threads and are only
 * touched while holding the lock on the picasso object. Insert renders the checked pages to
 * temporary PNG files and passes them to Callback.onPageSelected.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.view.PdfPreviewItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PdfPreview extends Fragment implements View.OnClickListener {


    /**
     * Width divided by height of the most recently rendered page, written by the request handler
     * and read when sizing thumbnails and the preview. It starts at 1.0, so sizes requested before
     * any page has rendered are square; an A4 portrait page of 595x842 gives about 0.707, so a
     * 300-wide thumbnail becomes 300x424.
     */
    private float mPageRatio = 1.0f;

    public static final String EXTRA_FILEPATH="file path";


    /**
     * Format for Picasso URIs: the "pdf" scheme routes a request to the custom handler and the
     * query carries the zero-based page index, so page 3 formats with "?3". The same string is
     * used as the request tag so that onDestroy can cancel every page load at once.
     */
    static final String PDF_FORMAT_URI = "pdf://www.briretix.cn/page?%d";

    private Callback callback;
    Context mContext;

    /**
     * Page that is open inside the renderer, kept in a field so onDestroy can close it if the
     * fragment is destroyed mid-render; it is only read or written under the picasso lock.
     */
    PdfRenderer.Page currentPage;
    private int mPreviewMinWidth = 700;

    Picasso picasso;

    Logger logger = Logger.getLogger(PdfPreview.class);

    /**
     * Both stay null until LoadTask opens the file, and they stay null if opening fails;
     * getItemCount then reports zero pages.
     */
    ParcelFileDescriptor mDescriptor;
    PdfRenderer mRenderer;



    /**
     * Page count cached by getItemCount; checkAll uses it as an upper limit.
     */
    private int mTotalPdfNum = 0;

    public interface Callback {
        void onClose();

        void onPageSelected(List<PdfItem> list);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    View mView;
    ImageView mPreview;
    RecyclerView recyclerView;
    LinearLayoutManager HorizontalLayout;

    PdfPagerAdapter mAdapter;
    String pdfPath;

    TextView mTvTitle;
    TextView mTvCheckCount;
    CheckBox mCheckAll;
    private TextView mTvInsert;

    public static PdfPreview newInstance(String arg){

        PdfPreview f = new PdfPreview();


        Bundle data = new Bundle();  //创建bundle对象
        data.putString("file path", arg);  //装入数据
        f.setArguments(data);

        return f;
    }

    /**
     * Returns the full physical display size, including system bars; its width becomes the pixel
     * width of every rendered page.
     */
    private Point getDispaly(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(size);
        return size;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
        Bundle bd = getArguments();
        // The key matches the literal "file path" that newInstance stores.
        pdfPath = bd.getString(EXTRA_FILEPATH);

        picasso = new Picasso.Builder(mContext).
                addRequestHandler(new RequestHandler() {
                    @Override
                    public boolean canHandleRequest(Request data) {
                        String scheme = data.uri.getScheme();
                        if(scheme.equals("pdf")){
                            return true;
                        }
                        return false;
                    }

                    @Nullable
                    @Override
                    public Result load(Request data, int flag) throws IOException {
                        // PdfRenderer allows only one page to be open at a time, while Picasso may
                        // call load on several worker threads, so loads are serialised on this
                        // lock; onDestroy takes the same lock before closing the renderer.
                        synchronized (picasso){

                            // The URI query is the page index, for example "?3" opens page 3.
                            int index = Integer.parseInt(data.uri.getQuery());
                            currentPage = mRenderer.openPage(index);

                            int pageWidth = currentPage.getWidth();
                            int pageHeight = currentPage.getHeight();

                            mPageRatio = ((float) pageWidth) / pageHeight;

                            Point pt = getDispaly(mContext);

                            int width = pt.x;
                            // Renders at screen width with the height taken from the page ratio,
                            // so on a 1080-pixel-wide display a 0.707 page becomes 1080x1527;
                            // Picasso scales this down for thumbnails and the preview.
                            Bitmap localBitmap = Bitmap.createBitmap(width, (int)(width / mPageRatio), Bitmap.Config.ARGB_8888);

                            //填充背景色
                            drawBackground(localBitmap);

                            currentPage.render(localBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                            // The page is closed before returning so that the next load can open
                            // another page, and it is cleared so that onDestroy does not close it
                            // a second time.
                            currentPage.close();
                            currentPage = null;
                            return new Result(localBitmap, Picasso.LoadedFrom.MEMORY);
                        }
                    }
                }).build();

        // Requests only reach the handler once the adapter reports pages, which happens after this
        // task has set mRenderer.
        LoadTask task = new LoadTask();
        task.execute();

    }

    /**
     * Fills the bitmap with white so that areas the page does not paint show as white instead of
     * transparent pixels in the previews and exported PNGs.
     */
    private void drawBackground(Bitmap localBitmap) {
        Canvas canvas = new Canvas(localBitmap);
        canvas.drawColor(Color.WHITE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_pdf_preview, null);
        mPreview = mView.findViewById(R.id.preview);
        recyclerView = mView.findViewById(R.id.recyclerview);
        HorizontalLayout = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(HorizontalLayout);
        mAdapter = new PdfPagerAdapter();
        recyclerView.setAdapter(mAdapter);

        mTvTitle = mView.findViewById(R.id.tv_title);
        mTvCheckCount = mView.findViewById(R.id.tv_check_count);

        // The title is the file name after the last separator; with no separator, lastIndexOf
        // returns -1 and the whole path is shown.
        mTvTitle.setText(pdfPath.substring(pdfPath.lastIndexOf(File.separatorChar)+1));
        mTvCheckCount.setText(getString(R.string.pdf_limit, 0));

        mCheckAll = mView.findViewById(R.id.cb_checkall);

        mCheckAll.setOnClickListener(this);
        mView.findViewById(R.id.ib_left).setOnClickListener(this);
        mView.findViewById(R.id.ib_right).setOnClickListener(this);
        mView.findViewById(R.id.ib_close).setOnClickListener(this);

        mTvInsert = mView.findViewById(R.id.tv_insert);
        mTvInsert.setOnClickListener(this);
        // Insert starts disabled and grey because no page is checked yet; updateTvInsertStatus
        // keeps this in step with the checked list.
        mTvInsert.setEnabled(false);
        mTvInsert.setBackgroundColor(0xFF888888);
        return mView;

    }

    /**
     * Tagged requests are cancelled first, then any open page and the renderer are closed under
     * the picasso lock, so a render already in progress finishes before the renderer goes away.
     */
    @Override
    public void onDestroy() {
        if (mRenderer != null) {

            picasso.cancelTag(PDF_FORMAT_URI);
            synchronized (picasso) {
                if (currentPage != null) {
                    currentPage.close();
                    currentPage = null;
                }
                mRenderer.close();
            }

        }
        picasso.shutdown();



        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.ib_right) {
            // The arrow buttons scroll the thumbnail strip 100 pixels to either side.
            recyclerView.smoothScrollBy(100,0);
        } else if (view.getId() == R.id.ib_left) {
            recyclerView.smoothScrollBy(-100,0);
        } else if (view.getId() == R.id.ib_close) {
            if (callback != null) {
                callback.onClose();
            }
        } else if (view.getId() == R.id.cb_checkall) {
            mAdapter.checkAll(mCheckAll.isChecked());
        } else if (view.getId() == R.id.tv_insert) {
            mAdapter.getPdfPagePath();
        }
    }




    /**
     * Shows a cancelable progress dialog, opens the file read-only on a background thread, and
     * then refreshes the adapter on the UI thread. An exception is only logged, which leaves
     * mRenderer null and the list empty.
     */
    class LoadTask extends AsyncTask {

        ProgressDialog dialog;


        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(mContext,ProgressDialog.THEME_TRADITIONAL);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected void onPostExecute(Object o) {

            dialog.dismiss();
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            try {
                File file = new File(pdfPath);

                mDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

                mRenderer = new PdfRenderer(mDescriptor);



            } catch (Exception e) {

                logger.error(e);
            }

            return null;
        }
    }


    /**
     * Describes one exported page: the absolute path of its temporary PNG and the bitmap size in
     * pixels.
     */
    public static class PdfItem {
        public String path;
        public int width;
        public int height;
    }

    private void onPdfPrepared(List<PdfItem> pdfImg) {

        if (callback != null) {
            callback.onPageSelected(pdfImg);
        }
    }

    /**
     * mSelectPos is the page shown in the large preview, and mChecked holds the checked page
     * indices in the order they were checked, with at most five entries.
     */
    class PdfPagerAdapter extends RecyclerView.Adapter<PdfPagerAdapter.Holder> implements PdfPreviewItem.Listener {

        int mSelectPos = 0;

        List<Integer> mChecked = new ArrayList<>();
        ProgressDialog progressDialog;

        public class Holder extends RecyclerView.ViewHolder {


            PdfPreviewItem pdfPreviewItem;


            public Holder(View itemView) {
                super(itemView);
                pdfPreviewItem = (PdfPreviewItem) itemView;
            }
        }

        /**
         * The checked indices are passed as varargs; the background task loads each page
         * synchronously through Picasso at full screen-width resolution, with no resize, writes it
         * as a PNG and collects a PdfItem. A page whose bitmap or file fails is logged and
         * skipped, so the list may be shorter than the checked count. onPostExecute hands the list
         * to the callback on the UI thread and then dismisses the dialog.
         */
        public void getPdfPagePath() {
            AsyncTask<Integer, Integer, List<PdfItem>> pdfInsert = new AsyncTask<Integer, Integer, List<PdfItem>>() {

                @Override
                protected void onPreExecute() {
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(mContext.getResources().getString(R.string.inserting_now));
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();


                }

                @Override
                protected void onPostExecute(List<PdfItem> pdfItemList) {
                    onPdfPrepared(pdfItemList);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                }

                @Override
                protected List<PdfItem> doInBackground(Integer... integers) {
                    List<PdfItem> pdfItems = new ArrayList<>();
                    for (Integer i : integers) {
                        FileOutputStream fos = null;
                        Bitmap pdfBitmap = null;

                        try {
                            // get() blocks until the bitmap is ready, which is allowed here
                            // because doInBackground runs off the main thread.
                            pdfBitmap = picasso.load(String.format(PDF_FORMAT_URI, i)).
                                    tag(PDF_FORMAT_URI).
                                    get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (pdfBitmap == null) {
                            logger.warn("get pdf bitmap is null:" + i);
                        }else{
                            try {
                                // Creates the file in the default temporary directory with a
                                // prefix such as "pdf3"; every prefix is at least three
                                // characters, as createTempFile requires.
                                File file = File.createTempFile("pdf" + i, ".png");

                                fos = new FileOutputStream(file);
                                pdfBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();
                                PdfItem item = new PdfItem();
                                item.path = file.getAbsolutePath();
                                item.width = pdfBitmap.getWidth();
                                item.height = pdfBitmap.getHeight();

                                pdfItems.add(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    return pdfItems;
                }
            };
            // The order of mChecked decides the order of the exported items.
            pdfInsert.execute(mChecked.toArray(new Integer[]{}));


        }

        private void updateTvInsertStatus() {
            if (mChecked.size() > 0) {
                mTvInsert.setEnabled(true);
                mTvInsert.setBackground(mContext.getDrawable(R.drawable.bg_pdf_insert));
            } else {
                mTvInsert.setEnabled(false);
                mTvInsert.setBackgroundColor(0xFF888888);
            }
        }

        /**
         * Checking fills the list with the lowest unchecked indices until it holds five or every
         * page, so with 8 pages and pages 2 and 6 already checked it becomes [2, 6, 0, 1, 3].
         * Unchecking clears the list, and the count text and Insert button are refreshed in both
         * cases.
         */
        public void checkAll(boolean checked) {
            int originCheckCount = mChecked.size();
            if (checked && originCheckCount < 5) {
                for (int i = 0; mChecked.size() < 5 && mChecked.size() < mTotalPdfNum; i++) {
                    if (!mChecked.contains(i)) {
                        mChecked.add(i);
                    }
                }

                notifyDataSetChanged();

                mTvCheckCount.setText(getString(R.string.pdf_limit, mChecked.size()));
            }

            if (!checked && originCheckCount > 0) {
                mChecked.clear();
                notifyDataSetChanged();
                mTvCheckCount.setText(getString(R.string.pdf_limit, mChecked.size()));
            }
            updateTvInsertStatus();

        }


        /**
         * The thumbnail is requested 300 pixels wide, with its height taken from the last known
         * page ratio; centerInside keeps the page's aspect ratio within that box. The selected
         * page is also loaded into the large preview at mPreviewMinWidth.
         */
        @Override
        public void onBindViewHolder(@NonNull Holder holder, final int position) {


            picasso.
                    load(String.format(PDF_FORMAT_URI, position)).
                    placeholder(R.drawable.upime_pen).
                    resize(300, (int) (300 / mPageRatio)).centerInside().
                    tag(PDF_FORMAT_URI).
                    into(holder.pdfPreviewItem.getImageView());

            holder.pdfPreviewItem.setPosition(position);

            holder.pdfPreviewItem.setFoucsed(position == mSelectPos);
            holder.pdfPreviewItem.setChecked(mChecked.contains(position));

            if (position == mSelectPos) {
                picasso.
                        load(String.format(PDF_FORMAT_URI, position)).
                        tag(PDF_FORMAT_URI).
                        resize(mPreviewMinWidth, (int) (mPreviewMinWidth / mPageRatio)).centerInside().
                        into(mPreview);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            PdfPreviewItem view = (PdfPreviewItem) LayoutInflater.from(mContext).inflate(R.layout.item_pdf, parent, false);
            view.setListener(this);
            return new Holder(view);
        }

        /**
         * Besides reporting the page count, this refreshes mTotalPdfNum, so checkAll's limit is
         * current once the list has been laid out.
         */
        @Override
        public int getItemCount() {
            if (mRenderer == null) {
                return 0;
            }

            mTotalPdfNum = mRenderer.getPageCount();

            return mRenderer.getPageCount();
        }

        /**
         * Tapping a checked page removes it; tapping an unchecked page adds it only while fewer
         * than five are checked, so a sixth tap does nothing. The check-all box is ticked only
         * when exactly five pages are checked.
         */
        @Override
        public void onClickCheck(PdfPreviewItem view) {
            boolean check = view.getChecked();
            int pos = view.getPosition();

            if (check) {
                mChecked.remove(Integer.valueOf(pos));
                view.setChecked(false);
            } else {
                if (mChecked.size() < 5) {
                    mChecked.add(pos);
                    view.setChecked(true);
                }
            }

            mCheckAll.setChecked(mChecked.size() == 5);
            mTvCheckCount.setText(getString(R.string.pdf_limit, mChecked.size()));

            updateTvInsertStatus();
        }

        /**
         * Tapping the selected page again does nothing. Otherwise the old thumbnail is unfocused
         * directly if its holder is on screen, or rebound through notifyItemChanged if it is not,
         * and the newly selected page is loaded into the large preview.
         */
        @Override
        public void onClick(PdfPreviewItem view) {
            if (mSelectPos == view.getPosition()) {
                return;
            }

            int oldPos = mSelectPos;
            Holder oldHolder = (Holder) recyclerView.findViewHolderForLayoutPosition(oldPos);
            if(oldHolder != null){
                oldHolder.pdfPreviewItem.setFoucsed(false);
            }else{
                mAdapter.notifyItemChanged(oldPos);
            }


            mSelectPos = view.getPosition();
            view.setFoucsed(true);

            picasso.
                    load(String.format(PDF_FORMAT_URI, mSelectPos)).
                    tag(PDF_FORMAT_URI).
                    resize(mPreviewMinWidth, (int) (mPreviewMinWidth / mPageRatio)).centerInside().
                    into(mPreview);
        }
    }
}
