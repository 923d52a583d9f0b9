package com.jallatia.android.feast.masterclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.recipe.Video;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Realm;

/**
 * Realm-backed RecyclerView adapter for the lessons of a master class.
 */
public class MasterClassLessonsAdapter extends RealmRecyclerViewAdapter
        <Video, MasterClassLessonsAdapter.LessonHolder> {

  /**
   * Passed to every cell created in onCreateViewHolder, so taps from all rows reach one listener.
   */
  private final MasterClassListener listener;
  Realm realm;
  Realm progressRealm;
  /**
   * getItemViewType returns this value for every position and onCreateViewHolder ignores its
   * viewType argument, so every row gets a LessonCellHolder.
   */
  private static int viewType = 1;

  /**
   * Both realms are stored as given and handed to each cell on bind. This adapter never closes
   * them, so the caller must keep them open while the list is shown.
   */
  public MasterClassLessonsAdapter(Context context,
                                   OrderedRealmCollection<Video> data,
                                   Realm r,
                                   Realm pRealm,
                                   MasterClassListener listener) {
    super(data, true);
    this.listener = listener;
    this.realm = r;
    this.progressRealm = pRealm;
  }

  public static abstract class LessonHolder extends RecyclerView.ViewHolder {
    public LessonHolder(View itemView) {
      super(itemView);
    }

    public abstract void bind(int position, Realm realm, Realm progressRealm, Video obj);
  }

  public static class LessonCellHolder extends LessonHolder {
    public LessonCellHolder(MasterClassLessonCellView lessonCellView) {
      super(lessonCellView);
    }

    @Override
    public void bind(int position, Realm realm, Realm progressRealm, Video obj) {
      MasterClassLessonCellView lessonCellView = (MasterClassLessonCellView) itemView;
      lessonCellView.bind(position, realm, progressRealm, obj);
    }
  }

  @Override
  public void onBindViewHolder(final LessonHolder holder, int position) {
    // The item is read from getData() at bind time, so the cell shows what the collection holds at that
    // position now.
    holder.bind(position, realm, progressRealm, getData().get(position));
  }

  @Override
  public LessonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    LessonHolder lessonHolder;
    // The layout's root must be a MasterClassLessonCellView, or this cast throws.
    MasterClassLessonCellView lessonCellView = (MasterClassLessonCellView) inflater
        .inflate(R.layout.cell_masterclass_lesson_view, parent, false);
    lessonCellView.setItemListener(listener);
    lessonHolder = new LessonCellHolder(lessonCellView);
    return lessonHolder;
  }

  @Override
  public int getItemViewType(int position) {
    return viewType;
  }
}
