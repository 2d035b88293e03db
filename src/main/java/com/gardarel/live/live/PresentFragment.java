/*
 * Shows one gift banner in a live room: sender name, gift name and picture, and a combo count such
 * as "x3". newInstance fills the fields and stamps the key and creation time that PresentQueue
 * uses to find and age banners. onCreateView slides the banner in, and when the slide ends a
 * 5-second timer calls removeFromParent, which tells the delegate and removes the fragment.
 * addCombo adds to the count, pulses the number and restarts that timer, so a banner stays up
 * while the same gift keeps coming; clear cancels the timer and onDetach calls it.
 */
package com.gardarel.live.live;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardarel.live.R;
import com.gardarel.live.manager.AnchorManager;
import com.gardarel.live.model.PresentDO;
import com.gardarel.live.model.WSPresentDO;

public class PresentFragment extends Fragment {
    private static final String ARG_NAME = "name";
    private static final String ARG_POSITION = "postion";

    public String mName;
    public String mKey;
    /**
     * Slot index that PresentQueue reads as 0 or 1 when choosing where a new banner goes.
     */
    public int mPosition;
    public WSPresentDO wsPresentDO;
    /**
     * Starts at the first message's count and only grows through addCombo.
     */
    private int mCombo;
    /**
     * Milliseconds since the epoch at creation; PresentQueue.getEarlyView picks the banner with
     * the smallest value.
     */
    public long mCreateTime;

    TextView mTextViewName;
    TextView mTextViewPresentName;
    TextView mTextPresentCombo;

    /**
     * Joins sender name and present_id, e.g. "a" and 3 give "a:3", so "a1" and 2 can't meet "a"
     * and 12. Repeated gifts of one kind from one sender share a key in PresentQueue.
     */
    public static String presentKey(String name, WSPresentDO wsPresent) {
        return name + ":" + wsPresent.present_id;
    }

    public static PresentFragment newInstance(String name, int position, WSPresentDO wsPresent) {
        PresentFragment fragment = new PresentFragment();
        fragment.mKey = presentKey(name, wsPresent);
        fragment.mName = name;
        fragment.mPosition = position;
        fragment.mCombo = wsPresent.count;
        fragment.wsPresentDO = wsPresent;
        fragment.mCreateTime = System.currentTimeMillis();
        return fragment;
    }
    public PresentFragment() {
    }

    View mView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_present, container, false);

        View linearLayoutPresent = mView.findViewById(R.id.layout_present);

        mTextPresentCombo = (TextView)mView.findViewById(R.id.presentCombo);
        // A first gift with count 1 reads "x1".
        mTextPresentCombo.setText("x" + mCombo);

        mTextViewName = (TextView)mView.findViewById(R.id.textViewName);
        mTextViewName.setText(mName);

        mTextViewPresentName = (TextView)mView.findViewById(R.id.textViewPresentName);

        // The anchor must be set in AnchorManager. A present_id that its list lacks gives a null
        // presentDO, and the banner then shows without the present's name and picture.
        PresentDO presentDO = AnchorManager.shareAnchorManager().getPresentCfgInfoWithId(wsPresentDO.present_id);
        if (presentDO != null) {
            mTextViewPresentName.setText(mView.getContext().getResources().getString(R.string.live_present_send) + presentDO.name);

            SimpleDraweeView presentImage =  (SimpleDraweeView)mView.findViewById(R.id.imagePresent);
            Uri uri = Uri.parse("asset:///live_icon_" + presentDO.id + ".png");
            presentImage.setImageURI(uri);
        }

        // Starts 200 pixels left of its place and slides into it over 100 ms; the removal timer
        // only starts once this slide ends.
        TranslateAnimation animation = new TranslateAnimation(-200, 0, 0, 0);
        animation.setDuration(100);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // mHandlerRemove stays null until this point, which is what addCombo and clear
                // check before using it.
                mHandlerRemove = new Handler();
                mRunnableRemove =  new Runnable() {
                    public void run() {
                        removeFromParent();
                    }
                };
                // With no further combos, the banner removes itself 5000 ms after the slide ends.
                mHandlerRemove.postDelayed(mRunnableRemove, 5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        linearLayoutPresent.setAnimation(animation);
        linearLayoutPresent.startAnimation(animation);

        return mView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling here keeps a pending timeout from running removeFromParent after the fragment
        // is detached.
        clear();
    }

    public void setInterface(IPresentViewDelegate iPresentViewDelegate)
    {
        m_iListener = iPresentViewDelegate;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public interface IPresentViewDelegate
    {
        void presentViewOnTimeOut(PresentFragment view);
    }

    private IPresentViewDelegate m_iListener;

    /**
     * Both stay null until the entry slide ends; after that the same runnable is reused, so
     * removeCallbacks in clear finds it.
     */
    private Handler mHandlerRemove;
    private Runnable mRunnableRemove;

    /**
     * Needs onCreateView to have run, since mView and mTextPresentCombo are set there.
     */
    public void addCombo(int combo)
    {
        // Cancels the pending timeout first, so the re-post below restarts the full 5 seconds
        // instead of adding a second timer: a combo 4 s after the slide keeps the banner up until
        // 9 s after it.
        clear();
        // Counts add up, so two combos of 3 on a banner that started at 1 show "x7".
        mCombo += combo;
        mTextPresentCombo.setText("x" + mCombo);

        TextView textViewGift = (TextView)mView.findViewById(R.id.presentCombo);
        // Doubles the count text about its centre for 100 ms; without fill-after it returns to
        // normal size when the animation ends.
        ScaleAnimation animation = new ScaleAnimation(1f, 2f, 1f, 2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        textViewGift.startAnimation(animation);
        // Before the entry animation ends the removal is scheduled by onAnimationEnd
        if (mHandlerRemove != null)
        {
            mHandlerRemove.postDelayed(mRunnableRemove, 5000);
        }
    }



    public void clear()
    {
        if (mHandlerRemove != null)
        {
            mHandlerRemove.removeCallbacks(mRunnableRemove);
        }
    }

    public void removeFromParent()
    {
        // The delegate is told before the transaction, so it can drop this banner from its queue
        // while the fragment is still attached.
        if(m_iListener != null)
        {
            m_iListener.presentViewOnTimeOut(this);
        }
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(this);
        // commit schedules the removal on the main thread rather than removing at once.
        ft.commit();
    }
}
