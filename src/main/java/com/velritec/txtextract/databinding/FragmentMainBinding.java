/*
 * Wraps the view tree of the fragment_main layout and exposes its root plus one final, typed
 * reference per required child view, so callers can reach each view without repeated lookups. Both
 * inflate overloads build the tree from the layout resource and pass it to bind. bind looks up
 * every child by its resource ID and returns a binding only when all of them are found. An
 * instance cannot change once built, so it stays tied to the one view tree that bind was given.
 */
package com.velritec.txtextract.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velritec.txtextract.R;

/**
 * Instances come only from bind, reached directly or through inflate, because the constructor is
 * private; every public field is final and holds the view found under the matching ID.
 */
public final class FragmentMainBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which satisfies the ViewBinding contract; bind casts
   * the given root to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * Typed as plain View, so only View methods are available on it without a cast;
   * btnVipPlaceholder is the same.
   */
  @NonNull
  public final View backPlaceholder;

  @NonNull
  public final ConstraintLayout bottomMenu;

  @NonNull
  public final ConstraintLayout bottomNav;

  @NonNull
  public final ImageButton btnCamera;

  @NonNull
  public final ImageView btnVip;

  @NonNull
  public final View btnVipPlaceholder;

  @NonNull
  public final TextView checkOut;

  @NonNull
  public final LinearLayout delete;

  @NonNull
  public final FrameLayout frameLayout4;

  @NonNull
  public final LinearLayout iconSort;

  @NonNull
  public final TextView iconSortTxt;

  @NonNull
  public final ImageView imgDoclist;

  @NonNull
  public final ImageView imgDot1;

  @NonNull
  public final ImageView imgDot2;

  @NonNull
  public final ImageView imgMine;

  @NonNull
  public final LinearLayout listSort;

  @NonNull
  public final TextView listSortTxt;

  @NonNull
  public final LinearLayout merge;

  @NonNull
  public final LinearLayout move;

  @NonNull
  public final TextView nameSort;

  @NonNull
  public final FrameLayout newFolder;

  @NonNull
  public final LinearLayout nullTip;

  @NonNull
  public final ImageView nullTip2;

  /**
   * Only the view is stored; the adapter and layout manager must be set by the caller.
   */
  @NonNull
  public final RecyclerView recycle;

  /**
   * The binding holds the view only; refresh listeners and the refreshing state are up to the
   * caller.
   */
  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final LinearLayout rename;

  @NonNull
  public final FrameLayout search;

  @NonNull
  public final FrameLayout searchBar;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final ImageView searchImg;

  @NonNull
  public final FrameLayout select;

  @NonNull
  public final ImageView selectImg;

  @NonNull
  public final FrameLayout sort;

  @NonNull
  public final ConstraintLayout sortBar;

  @NonNull
  public final ImageView sortImg;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView timeSort;

  @NonNull
  public final TextView title;

  /**
   * Assigns the arguments to the fields unchanged; bind passes them in the same order as the
   * fields are declared, so adding a view means updating the fields, this signature and that call
   * together.
   */
  private FragmentMainBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull View backPlaceholder, @NonNull ConstraintLayout bottomMenu,
      @NonNull ConstraintLayout bottomNav, @NonNull ImageButton btnCamera,
      @NonNull ImageView btnVip, @NonNull View btnVipPlaceholder, @NonNull TextView checkOut,
      @NonNull LinearLayout delete, @NonNull FrameLayout frameLayout4,
      @NonNull LinearLayout iconSort, @NonNull TextView iconSortTxt, @NonNull ImageView imgDoclist,
      @NonNull ImageView imgDot1, @NonNull ImageView imgDot2, @NonNull ImageView imgMine,
      @NonNull LinearLayout listSort, @NonNull TextView listSortTxt, @NonNull LinearLayout merge,
      @NonNull LinearLayout move, @NonNull TextView nameSort, @NonNull FrameLayout newFolder,
      @NonNull LinearLayout nullTip, @NonNull ImageView nullTip2, @NonNull RecyclerView recycle,
      @NonNull SwipeRefreshLayout refresh, @NonNull LinearLayout rename, @NonNull FrameLayout search,
      @NonNull FrameLayout searchBar, @NonNull EditText searchEdit, @NonNull ImageView searchImg,
      @NonNull FrameLayout select, @NonNull ImageView selectImg, @NonNull FrameLayout sort,
      @NonNull ConstraintLayout sortBar, @NonNull ImageView sortImg, @NonNull TextView textView7,
      @NonNull TextView timeSort, @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.backPlaceholder = backPlaceholder;
    this.bottomMenu = bottomMenu;
    this.bottomNav = bottomNav;
    this.btnCamera = btnCamera;
    this.btnVip = btnVip;
    this.btnVipPlaceholder = btnVipPlaceholder;
    this.checkOut = checkOut;
    this.delete = delete;
    this.frameLayout4 = frameLayout4;
    this.iconSort = iconSort;
    this.iconSortTxt = iconSortTxt;
    this.imgDoclist = imgDoclist;
    this.imgDot1 = imgDot1;
    this.imgDot2 = imgDot2;
    this.imgMine = imgMine;
    this.listSort = listSort;
    this.listSortTxt = listSortTxt;
    this.merge = merge;
    this.move = move;
    this.nameSort = nameSort;
    this.newFolder = newFolder;
    this.nullTip = nullTip;
    this.nullTip2 = nullTip2;
    this.recycle = recycle;
    this.refresh = refresh;
    this.rename = rename;
    this.search = search;
    this.searchBar = searchBar;
    this.searchEdit = searchEdit;
    this.searchImg = searchImg;
    this.select = select;
    this.selectImg = selectImg;
    this.sort = sort;
    this.sortBar = sortBar;
    this.sortImg = sortImg;
    this.textView7 = textView7;
    this.timeSort = timeSort;
    this.title = title;
  }

  /**
   * Returns the same LinearLayout instance on every call; hosts typically hand it back as the
   * content view of the fragment.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout attributes that depend on a
   * parent are not applied until the view is added somewhere.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because it is dereferenced to add the
   * view.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, even when attaching: with true, LayoutInflater would return the
    // parent instead of the layout root, and bind needs the root. Passing parent still lets the
    // root receive layout params that match that parent.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    // Adds the root manually once inflation is complete, which gives the same result as attaching
    // but keeps the returned view the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any ID missing from the inflated layout surfaces as the NullPointerException thrown by bind.
    return bind(root);
  }

  /**
   * Works on any view whose tree contains the required IDs, for example one inflated elsewhere,
   * and it throws rather than returning null when a view is missing.
   */
  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID of the lookup
    // that failed, and the error message can name it.
    int id;
    // Each failed lookup breaks out of this block and skips the return; only a tree in which every
    // lookup succeeds reaches the constructor call.
    missingId: {
      // Lookups run in field declaration order and stop at the first miss, so with two views
      // absent the error names whichever comes first here; back is checked before everything else.
      id = R.id.back;
      // findChildViewById searches the views under rootView and returns null when none has the ID.
      // Its generic return type is matched to the variable's type, so a view of another class
      // under this ID fails with ClassCastException, not with the missing-view error.
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.back_placeholder;
      View backPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (backPlaceholder == null) {
        break missingId;
      }

      id = R.id.bottom_menu;
      ConstraintLayout bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.bottom_nav;
      ConstraintLayout bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnCamera;
      ImageButton btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btn_vip;
      ImageView btnVip = ViewBindings.findChildViewById(rootView, id);
      if (btnVip == null) {
        break missingId;
      }

      id = R.id.btn_vip_placeholder;
      View btnVipPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (btnVipPlaceholder == null) {
        break missingId;
      }

      id = R.id.check_out;
      TextView checkOut = ViewBindings.findChildViewById(rootView, id);
      if (checkOut == null) {
        break missingId;
      }

      id = R.id.delete;
      LinearLayout delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.frameLayout4;
      FrameLayout frameLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout4 == null) {
        break missingId;
      }

      id = R.id.iconSort;
      LinearLayout iconSort = ViewBindings.findChildViewById(rootView, id);
      if (iconSort == null) {
        break missingId;
      }

      id = R.id.iconSortTxt;
      TextView iconSortTxt = ViewBindings.findChildViewById(rootView, id);
      if (iconSortTxt == null) {
        break missingId;
      }

      id = R.id.img_doclist;
      ImageView imgDoclist = ViewBindings.findChildViewById(rootView, id);
      if (imgDoclist == null) {
        break missingId;
      }

      id = R.id.img_dot1;
      ImageView imgDot1 = ViewBindings.findChildViewById(rootView, id);
      if (imgDot1 == null) {
        break missingId;
      }

      id = R.id.img_dot2;
      ImageView imgDot2 = ViewBindings.findChildViewById(rootView, id);
      if (imgDot2 == null) {
        break missingId;
      }

      id = R.id.img_mine;
      ImageView imgMine = ViewBindings.findChildViewById(rootView, id);
      if (imgMine == null) {
        break missingId;
      }

      id = R.id.listSort;
      LinearLayout listSort = ViewBindings.findChildViewById(rootView, id);
      if (listSort == null) {
        break missingId;
      }

      id = R.id.listSortTxt;
      TextView listSortTxt = ViewBindings.findChildViewById(rootView, id);
      if (listSortTxt == null) {
        break missingId;
      }

      id = R.id.merge;
      LinearLayout merge = ViewBindings.findChildViewById(rootView, id);
      if (merge == null) {
        break missingId;
      }

      id = R.id.move;
      LinearLayout move = ViewBindings.findChildViewById(rootView, id);
      if (move == null) {
        break missingId;
      }

      id = R.id.nameSort;
      TextView nameSort = ViewBindings.findChildViewById(rootView, id);
      if (nameSort == null) {
        break missingId;
      }

      id = R.id.new_folder;
      FrameLayout newFolder = ViewBindings.findChildViewById(rootView, id);
      if (newFolder == null) {
        break missingId;
      }

      id = R.id.null_tip;
      LinearLayout nullTip = ViewBindings.findChildViewById(rootView, id);
      if (nullTip == null) {
        break missingId;
      }

      id = R.id.null_tip2;
      ImageView nullTip2 = ViewBindings.findChildViewById(rootView, id);
      if (nullTip2 == null) {
        break missingId;
      }

      // Same pattern as every step: record the ID, look it up, and break on null; a new view needs
      // all three lines before the return.
      id = R.id.recycle;
      RecyclerView recycle = ViewBindings.findChildViewById(rootView, id);
      if (recycle == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.rename;
      LinearLayout rename = ViewBindings.findChildViewById(rootView, id);
      if (rename == null) {
        break missingId;
      }

      id = R.id.search;
      FrameLayout search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.search_bar;
      FrameLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.searchEdit;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.search_img;
      ImageView searchImg = ViewBindings.findChildViewById(rootView, id);
      if (searchImg == null) {
        break missingId;
      }

      id = R.id.select;
      FrameLayout select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      id = R.id.select_img;
      ImageView selectImg = ViewBindings.findChildViewById(rootView, id);
      if (selectImg == null) {
        break missingId;
      }

      id = R.id.sort;
      FrameLayout sort = ViewBindings.findChildViewById(rootView, id);
      if (sort == null) {
        break missingId;
      }

      id = R.id.sort_bar;
      ConstraintLayout sortBar = ViewBindings.findChildViewById(rootView, id);
      if (sortBar == null) {
        break missingId;
      }

      id = R.id.sort_img;
      ImageView sortImg = ViewBindings.findChildViewById(rootView, id);
      if (sortImg == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.timeSort;
      TextView timeSort = ViewBindings.findChildViewById(rootView, id);
      if (timeSort == null) {
        break missingId;
      }

      // Last lookup; when title is found, every required view exists and the return below runs.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast applies to the root itself and throws ClassCastException if rootView is not a
      // LinearLayout, even though every child was found.
      return new FragmentMainBinding((LinearLayout) rootView, back, backPlaceholder, bottomMenu,
          bottomNav, btnCamera, btnVip, btnVipPlaceholder, checkOut, delete, frameLayout4, iconSort,
          iconSortTxt, imgDoclist, imgDot1, imgDot2, imgMine, listSort, listSortTxt, merge, move,
          nameSort, newFolder, nullTip, nullTip2, recycle, refresh, rename, search, searchBar,
          searchEdit, searchImg, select, selectImg, sort, sortBar, sortImg, textView7, timeSort,
          title);
    }
    // Reached only through a break, so id is the first ID whose lookup returned null;
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the resource name appended, so a layout that lacks one
    // of the required IDs fails as soon as it is bound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
