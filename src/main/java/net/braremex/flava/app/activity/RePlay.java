/*
 * Runs a full-screen slideshow of the photos attached to timeline notes, panning each one with a
 * Ken Burns animation while background music plays. onCreate collects up to 50 shuffled photo
 * items, shows the first note's title, date and place, and starts the animation. Each time the
 * animation listener fires, position moves by direction and LoadImageTask decodes the next photo
 * off the main thread, then rebinds the overlay. Flings set direction and interrupt the current
 * pan; taps toggle the info overlay. BGMPlayer plays either the user's chosen library songs one
 * after another or a looping bundled track, and finish() stops it and restarts any sync that was
 * interrupted on entry.
 */
package net.braremex.flava.app.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.braremex.flava.AppEnv;
import net.braremex.flava.BitmapManager;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.ReplayMusicPreference;
import net.braremex.flava.SyncManager;
import net.braremex.flava.animation.KenBurnsEffect;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.mmmh.LocalMusicDBHandler;

public class RePlay extends FlavaActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * One slide: idx is the note index, later passed to loadNote and to NoteDetail, and file is
     * the absolute image path that gets decoded.
     */
    public static class ReplayItem {
        public int idx;
        public String file;

        public ReplayItem( int idx, String file ) {
            this.idx = idx;
            this.file = file;

        }
    }

    /**
     * Holds at most one MediaPlayer in player, and each stop path pauses, releases and nulls it.
     * playPosition indexes musicItems and exPlayPosition remembers the song that just finished.
     * option can drop from LIBRARY to FLAVA at run time, and that change is saved to the
     * preferences too.
     */
    public class BGMPlayer {
        MediaPlayer player = null;
        Types.ReplayBgmOption option;
        public int playPosition = 0;
        public int exPlayPosition = 0;
        ArrayList<ReplayMusicPreference.ReplayMusicItem> musicItems;

        /**
         * Bundled tracks; playRandomBundled picks one of these five at random.
         */
        int[] bgmResIds = new int[] {
                R.raw.bgm_fly_to_you,
                R.raw.bgm_looking_for_you,
                R.raw.bgm_loving_hand,
                R.raw.bgm_remembering_you,
                R.raw.bgm_the_journey
        };

        public BGMPlayer(Types.ReplayBgmOption bgmOption) {
            this.option = bgmOption;

            musicItems = (ArrayList)ReplayMusicPreference.getInstance(RePlay.this).getReplayMusicItems();
            // Starting at -1 lets the first sequential playBGM increment to index 0.
            playPosition = -1;
        }

        /**
         * Fade parameters: starting at 1.0 and lowering by 0.01 every 5 ms takes about 100 steps,
         * roughly half a second.
         */
        public final float BASE_VOLUME = 1.0f;
        final float fadeStep = 0.01f;

        void startFadeOut() {
            new FadeOutThread().start();
        }

        /**
         * Steps the volume down on its own thread, then pauses and releases the player. If the
         * sleep is interrupted, the player is released at once instead.
         */
        class FadeOutThread extends Thread {
            @Override
            public void run() {
                float volume = BASE_VOLUME;
                while (volume>0) {
                    try {
                        player.setVolume(volume, volume);
                        volume -= fadeStep;
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        player.pause();
                        player.release();
                        player = null;
                        return;
                    }
                }

                player.pause();
                player.release();
                player = null;

                this.stop();
            }
        }

        /**
         * Expects the cursor to be on a row already; playBGM calls moveToFirst before handing it
         * over.
         */
        void playFromCursor( final Cursor cursor ) {
            player = new MediaPlayer();

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    // The cursor stays open until the player is prepared, or preparing fails, and
                    // only then is closed, so callers must not close it themselves.
                    cursor.close();
                }
            });

            // A finished library song releases its player and calls playBGM again, so songs play
            // back to back until pause() is called.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    player.pause();
                    player.release();
                    player = null;

                    // Recording the finished index lets the shuffle branch avoid picking the same
                    // song twice in a row.
                    exPlayPosition = playPosition;
                    playBGM();
                }
            });

            // Any of the three failures closes the cursor and leaves the player created but never
            // started, so no music plays and no completion callback chains on.
            try {
                player.setDataSource(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA)));
                player.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                cursor.close();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                cursor.close();
            } catch (IOException e) {
                e.printStackTrace();
                cursor.close();
            }

        }

        /**
         * Picks a random bundled resource (nextInt(5) gives 0 to 4) and builds the player with
         * MediaPlayer.create.
         */
        void playRandomBundled() {
            Random randomGenerator = new Random();
            int bgmId = bgmResIds[randomGenerator.nextInt(bgmResIds.length)];
            player = MediaPlayer.create(RePlay.this, bgmId);
            player.setVolume(1.0f, 1.0f);

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });

            // Looping means the completion listener is never needed here; the same track repeats
            // until pause().
            player.setLooping(true);

            try {
                player.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        /**
         * Queries the external media store for rows with IS_MUSIC=1, ordered by SQL random(); the
         * caller owns the returned cursor and must close it.
         */
        public Cursor getAllSongFromDB(Context context) {
            ContentResolver contentResolver = context.getContentResolver();
            Uri musicUri = Audio.Media.EXTERNAL_CONTENT_URI;
            Cursor musicCursor = contentResolver.query(musicUri, null,
                    Audio.Media.IS_MUSIC + "=1", null, "random()");
            return musicCursor;
        }


        /**
         * Stops for good rather than pausing: the player is released and nulled, so a second call
         * does nothing and playBGM builds a new player.
         */
        public void pause() {
            if (player!=null) {
                player.pause();
                player.release();
                player = null;
            }
        }

        /**
         * Sequential example with 3 items: playPosition goes -1 to 0, 1, 2, then 3, which equals
         * the size and wraps to 0. With shuffle on and 3 items after song 1, the loop redraws
         * until it gets 0 or 2.
         */
        public void playBGM() {
            // With no library songs saved, playback switches to bundled music, stores that choice,
            // and recurses once into the bundled branch.
            if (option == Types.ReplayBgmOption.LIBRARY) {
                if (musicItems.size()==0) {
                    option = Types.ReplayBgmOption.FLAVA;
                    FlavaPreference.getInstance(RePlay.this).setReplayBgmOption(option);
                    playBGM();
                } else {
                    if (ReplayMusicPreference.getInstance(RePlay.this).replayShuffleOn()) {
                        if (musicItems.size()==1) {
                            playPosition = 0;
                        } else {
                            while (true) {
                                int rv = new Random().nextInt(musicItems.size());
                                if (rv != exPlayPosition) {
                                    playPosition = rv;
                                    break;
                                }
                            }
                        }
                    } else {
                        playPosition++;
                    }

                    // Keeps the index inside 0 to size-1 before it is used in musicItems.get.
                    if (playPosition < 0) {
                        playPosition = 0;
                    } else if (playPosition == musicItems.size()) {
                        playPosition = 0;
                    }

                    // Ownership of this cursor passes to playFromCursor, or it is closed right
                    // below if it is empty.
                    Cursor cursor = LocalMusicDBHandler.getInstance(RePlay.this).getAudioFromDB(musicItems.get(playPosition).audioId);

                    // A song that is no longer in the media store is dropped from both the
                    // preference and the list. playPosition goes back to -1 so a sequential retry
                    // starts at index 0, and an emptied list falls back to the bundled tracks. The
                    // preference moves later songs down one index, so it is addressed by position.
                    if(cursor.getCount()==0){
                        ReplayMusicPreference.getInstance(RePlay.this).remove(playPosition + 1);
                        musicItems.remove(playPosition);
                        cursor.close();

                        playPosition = -1;

                        // Each pass removes one missing song, so the recursion ends once a song is
                        // found or the list is empty and bundled music takes over.
                        if (musicItems.size() > 0) {
                            playBGM();
                        } else {
                            option = Types.ReplayBgmOption.FLAVA;
                            FlavaPreference.getInstance(RePlay.this).setReplayBgmOption(option);
                            playBGM();
                        }
                    } else {
                        // Moves onto the single result row so playFromCursor can read its DATA
                        // path.
                        cursor.moveToFirst();
                        playFromCursor( cursor );
                    }
                }
            } else {
                // Any option other than LIBRARY plays a bundled track.
                playRandomBundled();
            }
        }

    }

    /**
     * Created in onCreate before anything can call finish(), because finish() calls
     * bgmPlayer.pause() without a null check.
     */
    BGMPlayer bgmPlayer = null;
    /**
     * Set to null by finish(); the animation listener and showBitmap check for null so nothing
     * advances or draws after the replay ends.
     */
    KenBurnsEffect kenBurns;
    FrameLayout bodyLayout;

    ArrayList<ReplayItem> items = new ArrayList<ReplayItem>();

    /**
     * Index in items of the slide on screen; direction is +1 or -1 and is added to position on
     * each animation callback.
     */
    int position = 0;
    ReplayItem currentItem = null;
    int direction = 1;
    GestureDetector gestureDetector = null;

    /**
     * True when onCreate interrupted a running sync, so finish() starts it again.
     */
    boolean syncInterrupted = false;
    /**
     * True while a LoadImageTask is pending. It blocks further advances in the listener and makes
     * back presses do nothing.
     */
    boolean loadingItem = false;
    /**
     * Returned by each animate call and passed into the next one.
     */
    KenBurnsEffect.KenBurnsEffectGarbage kenBurnsGarbage;

    /**
     * Returns null when DBHandler has no note for the index; every caller ends the replay in that
     * case.
     */
    FlavaNote loadNote( int idx ) {
        FlavaNote note = null;

        note = DBHandler.getInstance(this).getNote(idx);

        return note;
    }

    // Collects the photos of the timeline notes, shuffled and capped at 50 items
    void loadReplayItems() {
        ArrayList<ReplayItem> temp = new ArrayList<ReplayItem>();
        Iterable<FlavaNote> notes = flavaApplication.getMainViewController().getTimelineAdapter().getTimelineNotes();

        for ( FlavaNote note : notes ) {
            if ( note.photo!=null ) {
                if ( note.photo.file!=null ) {
                    // The file field can hold several image names joined by '|', which has to be
                    // escaped because split takes a regex. For example, "a.jpg|b.jpg" yields two
                    // items that share note.idx.
                    String photos[] = note.photo.file.split("\\|");

                    for ( String photo : photos ) {
                        Logger.p("replay item added : " + photo);
                        ReplayItem item = new ReplayItem( note.idx, AppEnv.IMAGE_PATH + "/" + photo );
                        temp.add(item);
                    }
                }
            }
        }

        if ( temp.size()>0 ) {
            // Shuffling the whole list before the cap makes the 50 a random sample from all
            // photos, not the first 50 in timeline order.
            Collections.shuffle(temp);
            for ( ReplayItem t : temp ) {
                items.add(t);
                if ( items.size() == 50 ) {
                    break;
                }
            }
        }

        temp.clear();
        Logger.p("REPLAY SIZE : " + items.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sync is interrupted and the bitmap cache cleared before any large image is decoded.
        super.onCreate(savedInstanceState);

        if ( SyncManager.getIntance(this).isNowSynchronizing() ) {
            syncInterrupted = true;
            SyncManager.getIntance(this).interruptSync();
        }

        BitmapManager.getInstance().clear();

        System.gc();

        // After the layout is inflated, the date and place labels get white at 60% alpha (153) and
        // their _s shadow copies get black at 30% alpha (76).
        setContentView(R.layout.act_replay);

        ((FlavaTextView)findViewById(R.id.replay_date)).setTextColor(Color.argb( (int)(255*.6f), 0xff, 0xff, 0xff ));
        ((FlavaTextView)findViewById(R.id.replay_date_s)).setTextColor(Color.argb( (int)(255*.3f), 0x00, 0x00, 0x00 ));
        ((FlavaTextView)findViewById(R.id.replay_place)).setTextColor(Color.argb( (int)(255*.6f), 0xff, 0xff, 0xff ));
        ((FlavaTextView)findViewById(R.id.replay_place_s)).setTextColor(Color.argb( (int)(255*.3f), 0x00, 0x00, 0x00 ));

        // Fed only through onTouch on bodyLayout, with this activity as the gesture listener.
        gestureDetector = new GestureDetector(this);

        Map<String, String> flurryParams = new HashMap<String, String>();
        boolean isSortedByAll = false;
        // True only when there is no attachment filter and no emoticon filter (both -1), the sort
        // mode is NORMAL and no date sort is active. It is logged to Flurry with each individual
        // flag.
        isSortedByAll = flavaApplication.getAttachedContentsFlag()==-1
                && flavaApplication.getAttachedEmoticonFlag()==-1
                && flavaApplication.getSortMode()== Types.SortMode.NORMAL
                && ! flavaApplication.isSorted();

        flurryParams.put( Types.FlurryParamKey.IS_SORTED_BY_ALL.toString(), isSortedByAll + "");
        flurryParams.put( Types.FlurryParamKey.IS_SORTED_BY_ATTACH_TAG.toString(), (flavaApplication.getAttachedContentsFlag()!=-1)+"");
        flurryParams.put( Types.FlurryParamKey.IS_SORTED_BY_EMOTICON_TAG.toString(), (flavaApplication.getAttachedEmoticonFlag()!=-1)+"");
        flurryParams.put( Types.FlurryParamKey.IS_SORTED_BY_DATE.toString(), flavaApplication.isSorted() + "");
        flurryParams.put( Types.FlurryParamKey.IS_SORTED_BY_TEXT_TAG.toString(), (flavaApplication.getSortMode()== Types.SortMode.TAG)+"");
        flurryParams.put( Types.FlurryParamKey.IS_SORTED_BY_SERENDIPITY.toString(), (flavaApplication.getSortMode()== Types.SortMode.SERENDIPITY) + "");
        FlurryAgent.logEvent( Types.FlurryAction.Timeline_Action_Replay.toString(), flurryParams );

        // Keeps the display awake for the whole slideshow.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        FlavaPreference pref = FlavaPreference.getInstance(this);
        // Music is not started here; onResume calls playBGM.
        bgmPlayer = new BGMPlayer( pref.getReplayBgmOption() );

        bodyLayout = (FrameLayout)findViewById(R.id.body);
        bodyLayout.setOnTouchListener(this);
        findViewById(R.id.replay_open_datail).setOnClickListener(clickListener);

        kenBurns = new KenBurnsEffect();
        // Example with 3 items: at position 2 with direction 1, position becomes 3, which is past
        // the last index 2, so the replay finishes. Otherwise the next item is loaded
        // asynchronously, and loadingItem stops further callbacks from skipping ahead.
        kenBurns.setKenBurnsEffectAnimationListener(new KenBurnsEffect.KenBurnsEffectAnimationListener() {
            @Override
            public void onAnimationing() {
                if ( kenBurns==null ) return;
                if ( loadingItem ) return;

                position += direction;

                if ( position > items.size()-1 ) {
                    finish();
                } else {
                    if ( !loadingItem ) {
                        loadingItem = true;
                        currentItem = items.get(position);
                        new LoadImageTask().execute(new ReplayItem[] { currentItem });
                    }
                }
            }
        } );

        loadReplayItems();

        // The first slide is loaded on the main thread. A missing note or an empty item list ends
        // the replay at once.
        if ( items.size() > 0 ) {
            currentItem = items.get(position);

            FlavaNote note = loadNote(currentItem.idx); //DBHandler에서 해당 게시글 불러오기
            if ( note==null ) {
                finish();
                return;
            } else {
                bindNote(note);
            }
            // The first animate call gets a new garbage object; later calls reuse the one returned
            // here.
            kenBurnsGarbage = kenBurns.animate(bodyLayout, new KenBurnsEffect.KenBurnsEffectGarbage(), BitmapManager.decodeFromFile(currentItem.file));
        } else {
            finish();
        }
    }

    /**
     * Only the open-detail button is wired to this listener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.replay_open_datail:
                    openNoteDetail();
                    break;
            }
        }
    };

    /**
     * Shown when a fling reaches either end. It fades the left or right mask in, then out, then
     * hides it and clears animating so flings work again.
     */
    void flashMask(String location) {
        int imgResId = 0;
        if ( location.equals("left") ) {
            imgResId = R.id.replay_mask_left;
        } else if ( location.equals("right") ) {
            imgResId = R.id.replay_mask_right;
        }

        final Animation in = AnimationUtils.loadAnimation(this, R.anim.anim_replay_mask_fadein);
        final Animation out = AnimationUtils.loadAnimation(this, R.anim.anim_replay_mask_fadeout);

        final int id = imgResId;
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((ImageView)findViewById(id)).startAnimation(out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((ImageView) findViewById(id)).setVisibility(View.GONE);
                // Clearing animating here matters because advanceNext and advancePrevious set it
                // even when there is no slide to move to.
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        ((ImageView)findViewById(id)).setVisibility(View.VISIBLE);
        ((ImageView)findViewById(id)).startAnimation(in);
    }

    /**
     * doInBackground runs decodeItem off the main thread, which loads the note and decodes the
     * image. onPostExecute then passes the bitmap to showBitmap on the main thread. The note field
     * carries the loaded note from one thread to the other.
     */
    class LoadImageTask extends AsyncTask {
        FlavaNote note = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap decodeItem( ReplayItem... params ) {
            Bitmap decoded = null;

            FlavaNote note = loadNote(params[0].idx);
            // A missing note yields a null bitmap, which showBitmap treats as the end of the
            // replay.
            if ( note == null ) {
                decoded = null;
            } else {
                this.note = note;
                decoded = BitmapManager.decodeFromFile( params[0].file );
            }
            return decoded;
        }

        protected void showBitmap( Bitmap bitmap ) {
            super.onPostExecute(bitmap);

            // A null result ends the replay; a null kenBurns means finish() already ran, so
            // nothing is drawn.
            if ( bitmap == null ) {
                finish();
            } else if ( kenBurns != null ) {
                bindNote(note);
                kenBurnsGarbage = kenBurns.animate(bodyLayout, kenBurnsGarbage, bitmap);

                // A backward step lasts for one slide only; after it, forward motion resumes.
                if ( direction == -1 ) {
                    direction = 1;
                }
            }
            // Cleared in every case so the animation listener can load the next slide.
            loadingItem = false;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return decodeItem((ReplayItem[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showBitmap((Bitmap)o);
        }
    }

    /**
     * Writes title and date to both the text views and their shadow copies, reading created_date
     * as epoch milliseconds. Place text and icon appear only when the PLACE flag is set; otherwise
     * they are cleared so the previous note's place does not stay on screen.
     */
    void bindNote( FlavaNote note ) {
        ((FlavaTextView)findViewById(R.id.replay_title)).setText(note.title);
        ((FlavaTextView)findViewById(R.id.replay_title_s)).setText(note.title);
        ((FlavaTextView)findViewById(R.id.replay_date)).setText(Util.getLocaleDate(new Date(note.created_date)));
        ((FlavaTextView)findViewById(R.id.replay_date_s)).setText(Util.getLocaleDate(new Date(note.created_date)));

        if ( AttachmentType.isContainFlag(note.attached_contents_flags, AttachmentType.PLACE) ) {
            ((FlavaTextView)findViewById(R.id.replay_place)).setText(note.place.title);
            ((FlavaTextView)findViewById(R.id.replay_place_s)).setText(note.place.title);
            findViewById(R.id.replay_place_icon).setVisibility(View.VISIBLE);
        } else {
            ((FlavaTextView)findViewById(R.id.replay_place)).setText("");
            ((FlavaTextView)findViewById(R.id.replay_place_s)).setText("");
            findViewById(R.id.replay_place_icon).setVisibility(View.GONE);
        }
    }

    /**
     * Opens the current slide's note by its idx and then finishes the replay, which also stops the
     * music.
     */
    void openNoteDetail() {
        Intent intent = new Intent(this, NoteDetail.class);
        intent.putExtra("flava_note", currentItem.idx);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.anim_compose_edit_in, R.anim.anim_compose_edit_out);

        finish();
    }

    /**
     * Makes the info and place panels visible and plays their entry animations.
     */
    void showInfo() {
        Animation in = AnimationUtils.loadAnimation(this, R.anim.anim_show_replay_info);
        Animation pin = AnimationUtils.loadAnimation(this, R.anim.anim_show_replay_place);
        findViewById(R.id.replay_info).setVisibility(View.VISIBLE);
        findViewById(R.id.replay_info).startAnimation(in);
        findViewById(R.id.replay_place_info).setVisibility(View.VISIBLE);
        findViewById(R.id.replay_place_info).startAnimation(pin);
    }

    /**
     * The panels become GONE only when their exit animations end.
     */
    void hideInfo() {
        Animation out = AnimationUtils.loadAnimation( this, R.anim.anim_hide_replay_info );
        Animation pout = AnimationUtils.loadAnimation( this, R.anim.anim_hide_replay_place );

        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.replay_info).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        pout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.replay_place_info).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        findViewById(R.id.replay_info).startAnimation(out);
        findViewById(R.id.replay_place_info).startAnimation(pout);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    /**
     * Set when a fling is handled and cleared when the arrow or mask animation ends; flings are
     * ignored in between.
     */
    boolean animating = false;

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        // Accepts only mostly-horizontal flings faster than 1000 px/s. For example, velocityX
        // -1500 with velocityY 300 goes to the next slide, and a positive velocityX goes to the
        // previous one.
        if ( !animating && Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 1000 ) {
            if ( velocityX < 0 ) {
                advanceNext();
            } else {
                advancePrevious();
            }
        }
        return false;
    }

    boolean hasNext() {
        // Example: with 5 items at position 4, 5 <= 4 is false, so the right mask flashes instead.
        return ( position + 1 <= items.size() - 1 );
    }

    void advanceNext() {
        animating = true;

        if ( hasNext() ) {
            ((ImageView)findViewById(R.id.replay_indicator_right)).setImageResource(R.drawable.replay_arrow_right);
            Animation r = AnimationUtils.loadAnimation(this, R.anim.anim_replay_right_arrow_2);
            r.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((ImageView)findViewById(R.id.replay_indicator_right)).setVisibility(View.INVISIBLE);
                    ((ImageView)findViewById(R.id.replay_indicator_right)).clearAnimation();
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            ((ImageView)findViewById(R.id.replay_indicator_right)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.replay_indicator_right)).startAnimation(r);
            // direction must be set before interrupting, since the animation listener adds it to
            // position when it next runs.
            direction = 1;
            kenBurns.interrupt();
        } else {
            flashMask("right");
        }
    }

    boolean hasPrevious() {
        return ( position - 1 >= 0 );
    }

    void advancePrevious() {
        animating = true;

        if ( hasPrevious() ) {
            ((ImageView)findViewById(R.id.replay_indicator_left)).setImageResource(R.drawable.replay_arrow_left);
            Animation l = AnimationUtils.loadAnimation(this, R.anim.anim_replay_left_arrow_2);
            l.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((ImageView)findViewById(R.id.replay_indicator_left)).setVisibility(View.INVISIBLE);
                    ((ImageView)findViewById(R.id.replay_indicator_left)).clearAnimation();
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            ((ImageView)findViewById(R.id.replay_indicator_left)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.replay_indicator_left)).startAnimation(l);
            // Setting -1 makes the listener step back one slide; showBitmap then restores +1.
            direction = -1;
            kenBurns.interrupt();
        } else {
            flashMask("left");
        }
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends the replay instead of pausing it, so it never resumes mid-show.
        finish();
    }

    @Override
    public void finish() {
        // Stops the music and nulls kenBurns so pending callbacks and a finishing LoadImageTask
        // draw nothing.
        bgmPlayer.pause();
        kenBurns = null;
        System.gc();

        if ( syncInterrupted ) {
            SyncManager.getIntance(this).sync();
        }

        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music starts here on every resume.
        bgmPlayer.playBGM();
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Toggles the info overlay; any other visibility value, such as INVISIBLE, does nothing.
        switch ( findViewById(R.id.replay_info).getVisibility() ) {
            case View.VISIBLE:
                hideInfo();
                break;
            case View.GONE:
                showInfo();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back presses do nothing until the pending image has been shown.
        if ( loadingItem ) return;
        super.onBackPressed();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Always returns true so the detector receives the whole touch sequence, which it needs to
        // recognize flings and taps.
        gestureDetector.onTouchEvent(motionEvent);
        return true;
    }
}
