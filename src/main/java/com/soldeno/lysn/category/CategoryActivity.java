/*
 * Lets the user pick interest categories for their own profile or for a moim, in one of six modes
 * read from the "mode" extra. The mode decides which lists are loaded into the CategoryFragment
 * and which buttons show. It also decides what submitSelection does with the chosen category
 * indexes: save them for the user, save them for the moim identified by moimIdx, or return them in
 * the result. Every network callback checks the destroyed flag before touching views. Modes 3 and
 * 6 open a child instance with request code 1, and a successful child closes the parent with
 * RESULT_OK too.
 */
package com.soldeno.lysn.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dearu.bubble.fnc.R;
import com.soldeno.lysn.AppUtil;
import com.soldeno.lysn.BaseActivity;
import com.soldeno.lysn.MainActivity;
import com.soldeno.lysn.domains.DontalkAPIResponse;
import com.soldeno.lysn.moim.domain.Category;
import com.soldeno.lysn.moim.manager.MoimCategoryManager;
import com.soldeno.lysn.moim.tools.MoimTools;
import com.soldeno.lysn.userobject.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity {
    LinearLayout contentLayout;

    TextView titleText;
    View backButton;
    TextView rightTextButton;
    TextView aboveNextButton;
    TextView nextButton;
    View progressBar;

    /**
     * 4 is also the fallback when the intent has no "mode" extra, so a bare launch returns the
     * chosen indexes instead of saving them.
     */
    int mode = 4;
    /**
     * Set in onDestroy; click handlers and async callbacks return early once it is true, so late
     * responses do not touch a finished activity.
     */
    private boolean destroyed = false;

    CategoryFragment categoryFragment;

    /**
     * Taken from the MainActivity.MOIM_IDX extra, 0 when absent; read only by the moim modes 5 and
     * 6.
     */
    private long moimIdx;
    private boolean reserved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moim_include_fragment_layout);
        destroyed = false;

        if (getIntent() != null) {
            mode = getIntent().getIntExtra("mode", 4);
            moimIdx = getIntent().getLongExtra(MainActivity.MOIM_IDX, 0);
        }

        //define Views
        titleText = findViewById(R.id.tv_dontalk_title_bar_text);
        backButton = findViewById(R.id.view_dontalk_title_bar_back);
        // Hidden here and shown again per mode in setupButtons.
        backButton.setVisibility(View.GONE);
        rightTextButton = findViewById(R.id.tv_dontalk_title_bar_right_text_btn);

        contentLayout = findViewById(R.id.ll_moim_linear_layout);

        aboveNextButton = findViewById(R.id.tv_above_next_btn);
        aboveNextButton.setText(R.string.add_category_btn_txt);
        // Both lower buttons start hidden; setupButtons and updateNextButton reveal them per mode
        // once a selection exists.
        aboveNextButton.setVisibility(View.GONE);

        nextButton = findViewById(R.id.tv_btn_next);
        nextButton.setVisibility(View.GONE);

        progressBar = findViewById(R.id.custom_progressbar);

        // The fragment object must exist before setupButtons runs, because mode 6 calls
        // setEditMode on it and the load callbacks fill it; the commit itself is asynchronous.
        categoryFragment = new CategoryFragment();
        getSupportFragmentManager().beginTransaction()
                .add(contentLayout.getId(), categoryFragment)
                .commit();

        // setupButtons also starts the requests for the current mode, while loadCategories only
        // installs the listener that enables submitting.
        setupButtons();
        loadCategories();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Sets the title and buttons and starts the loads for the current mode. Mode 1 loads the full
     * list with a skip button. Mode 2 loads the user's choices over the full list. Mode 3 shows
     * the user's saved choices with an add button that opens mode 2. Mode 4 loads the full list so
     * a selection can be returned. Mode 5 loads the moim's choices over the full list. Mode 6
     * shows the moim's choices, and a moim manager gets an add button that opens mode 5.
     */
    private void setupButtons() {
        titleText.setText(getString(R.string.interest_category));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (destroyed || !AppUtil.canClick()) {
                    return;
                }
                submitSelection();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (destroyed || !AppUtil.canClick()) {
                    return;
                }
                // Back cancels in every mode; nothing is saved.
                setResult(RESULT_CANCELED);
                finish();
            }
        });


        aboveNextButton.setVisibility(View.GONE);
        switch (mode) {
            case 1:
                loadMoimCategoryList();

                backButton.setVisibility(View.GONE);

                // In mode 1 the right button is a skip that cancels, leaving the bottom next
                // button as the only way to save.
                rightTextButton.setVisibility(View.VISIBLE);
                rightTextButton.setText(getString(R.string.dontalk_tutorial_skip_button_text));
                rightTextButton.setEnabled(true);
                rightTextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (destroyed || !AppUtil.canClick()) {
                            return;
                        }
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
                break;
            case 2:
                loadUserCategories(true);

                backButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                loadUserCategories(false);

                backButton.setVisibility(View.VISIBLE);
                rightTextButton.setVisibility(View.VISIBLE);
                rightTextButton.setText(getString(R.string.edit_done));
                // Starts disabled; updateNextButton enables it once the fragment reports a
                // non-empty selection.
                rightTextButton.setEnabled(false);
                rightTextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (destroyed || !AppUtil.canClick()) {
                            return;
                        }
                        submitSelection();
                    }
                });
                titleText.setText(getString(R.string.interest_category_setting));
                aboveNextButton.setVisibility(View.VISIBLE);
                aboveNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (destroyed || !AppUtil.canClick()) {
                            return;
                        }
                        // The child opens in mode 2 with request code 1; onActivityResult closes
                        // this screen with RESULT_OK if the child saved.
                        Intent intent = new Intent(CategoryActivity.this, CategoryActivity.class);
                        intent.putExtra("mode", 2);
                        startActivityForResult(intent, 1);
                    }
                });
                break;
            case 4:
                loadMoimCategoryList();

                backButton.setVisibility(View.VISIBLE);

                rightTextButton.setVisibility(View.GONE);
                break;
            case 5:
                loadMoimCategories(true);

                backButton.setVisibility(View.VISIBLE);
                break;
            case 6: // 아래 if문 밖에서 초기화 한번더 해줌.
                loadMoimCategories(false);

                backButton.setVisibility(View.VISIBLE);
                // Only a manager of moimIdx, as MoimTools decides, gets edit mode and the add
                // button; everyone else gets the lookup title and a fragment without edit mode.
                if (MoimTools.isMoimManager(CategoryActivity.this, moimIdx, UserInfoManager.inst().getMyUserIdx())) {
                    titleText.setText(getString(R.string.interest_category_setting));
                    rightTextButton.setVisibility(View.VISIBLE);
                    rightTextButton.setText(getString(R.string.edit_done));
                    categoryFragment.setEditMode(true);
                    aboveNextButton.setVisibility(View.VISIBLE);
                    aboveNextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (destroyed || !AppUtil.canClick()) {
                                return;
                            }
                            Intent intent = new Intent(CategoryActivity.this, CategoryActivity.class);
                            intent.putExtra(MainActivity.MOIM_IDX, moimIdx);
                            intent.putExtra("mode", 5);
                            startActivityForResult(intent, 1);
                        }
                    });
                } else {
                    titleText.setText(getString(R.string.interest_category_lookup));
                    rightTextButton.setVisibility(View.GONE);
                    categoryFragment.setEditMode(false);
                }

                // Runs after both branches, so the right button always ends up visible, labelled
                // ok and disabled, and once enabled it submits through updateMoimCategory.
                rightTextButton.setVisibility(View.VISIBLE);
                rightTextButton.setText(getString(R.string.ok));
                rightTextButton.setEnabled(false);
                rightTextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (destroyed || !AppUtil.canClick()) {
                            return;
                        }
                        submitSelection();
                    }
                });
                break;
        }
    }

    /**
     * Modes 1, 2, 4 and 5 show or hide the bottom next button. Modes 3 and 6 keep the right text
     * button visible and only toggle whether it is enabled. The next button's label is reset to ok
     * on every call.
     */
    private void updateNextButton(boolean isEnabled) {
        nextButton.setText(R.string.ok);
        switch (mode) {
            case 1:
            case 2:
            case 4:
            case 5:
                if (isEnabled) {
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setVisibility(View.GONE);
                    nextButton.setEnabled(false);
                }
                break;
            case 3:
            case 6:
                rightTextButton.setVisibility(View.VISIBLE);
                if (isEnabled) {
                    rightTextButton.setEnabled(true);
                } else {
                    rightTextButton.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Loads nothing itself. It registers the fragment listener so that any non-empty selection
     * enables submitting. Example: selecting one category in mode 4 reports a list of size 1,
     * making the bottom next button visible and enabled. A later empty or null list hides it
     * again.
     */
    private void loadCategories() {
        categoryFragment.setListener(new CategoryFragment.CategoryFragmentListener() {
            @Override
            public void onCategoriesChanged(List<Category> categories) {
                if (destroyed) {
                    return;
                }
                if (categories != null && categories.size() > 0) {
                    updateNextButton(true);
                } else {
                    updateNextButton(false);
                }
            }

            @Override
            public void onCategoriesCleared() {

            }
        });
    }

    /**
     * An empty or null selection does nothing. Otherwise the selected categories become their
     * indexes; for example, categories with idx 3 and 7 become [3, 7]. Modes 1–3 then save them
     * for the user. Mode 4 returns them as the "selected_categories" extra with RESULT_OK. Modes
     * 5–6 save them for the moim.
     */
    private void submitSelection() {
        List<Category> list = categoryFragment.getSelectedCategories();
        if (list == null || list.isEmpty()) {
            return;
        }
        ArrayList<Integer> sendList = new ArrayList<>();
        for (Category c : list) {
            sendList.add(c.getCategoryIdx());
        }
        switch (mode) {
            case 1:
            case 2:
            case 3:
                updateUserCategory(sendList);
                break;
            case 4:
                Intent intent = new Intent();
                intent.putIntegerArrayListExtra("selected_categories", sendList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 5:
            case 6:
                updateMoimCategory(sendList);
                break;
        }
    }

    /**
     * On success the fragment is switched to mode 0 and, when a list came back, filled with it; on
     * failure only the progress bar is hidden and the fragment keeps its state.
     */
    private void loadMoimCategoryList() {
        progressBar.setVisibility(View.VISIBLE);
        MoimCategoryManager.getInstance().requestCategoryList(this, new MoimCategoryManager.MoimCategoryCallback() {
            @Override
            public void onMoimCategoriesLoaded(boolean success, List<Category> categories, int code) {
                if (destroyed) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (success) {
                    categoryFragment.setMode(0);
                    if (categories != null) {
                        categoryFragment.setCategories(categories);
                    }
                }
            }
        });
    }

    /**
     * Loads the user's saved categories. Without refreshMoim they become both the shown list and
     * the selection, in fragment mode 1. With refreshMoim they only become the selection. The full
     * list is then fetched and shown in mode 0, so the user's choices appear selected among all
     * categories. That second request is sent even when the first one failed.
     */
    private void loadUserCategories(final boolean refreshMoim) {
        progressBar.setVisibility(View.VISIBLE);
        UserInfoManager.inst().requestGETUserCategory(CategoryActivity.this, new AppUtil.ResponseCallback() {
            @Override
            public void onResponse(boolean success, DontalkAPIResponse response) {
                if (destroyed) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (!refreshMoim) {
                    if (success && response != null && response.categoryList != null) {
                        categoryFragment.setMode(1);
                        categoryFragment.setCategories(response.categoryList);
                        categoryFragment.setSelectedCategories(response.categoryList);
                    }
                } else {
                    if (success && response != null && response.categoryList != null) {
                        categoryFragment.setSelectedCategories(response.categoryList);
                    }
                    // 카테고리 새로고침
                    progressBar.setVisibility(View.VISIBLE);
                    // Issued only after the selection has been set, so the full list arrives to be
                    // shown against it.
                    MoimCategoryManager.getInstance().requestCategoryList(CategoryActivity.this, new MoimCategoryManager.MoimCategoryCallback() {
                        @Override
                        public void onMoimCategoriesLoaded(boolean success, List<Category> categories, int code) {
                            if (destroyed) {
                                return;
                            }
                            progressBar.setVisibility(View.GONE);
                            if (success) {
                                categoryFragment.setMode(0);
                                categoryFragment.setCategories(categories);
                                categoryFragment.refresh();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same two-step pattern for the categories of moimIdx. Without fromSetting they are shown
     * selected in fragment mode 1. With fromSetting they become the selection over the full list
     * in mode 0.
     */
    private void loadMoimCategories(final boolean fromSetting) {
        progressBar.setVisibility(View.VISIBLE);
        MoimCategoryManager.getInstance().requestCategoryList(this, moimIdx, new MoimCategoryManager.MoimCategoryCallback() {
            @Override
            public void onMoimCategoriesLoaded(boolean success, List<Category> categories, int code) {
                if (destroyed) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (!fromSetting) {
                    if (success) {
                        if (categories != null) {
                            categoryFragment.setMode(1);
                            categoryFragment.setCategories(categories);
                            categoryFragment.setSelectedCategories(categories);
                            categoryFragment.refresh();
                        }
                    }
                } else {
                    // In this branch the moim categories are used whenever they are non-null,
                    // without checking success, and the full-list request always follows.
                    if (categories != null) {
                        categoryFragment.setSelectedCategories(categories);
                    }
                    // 카테고리 새로고침
                    progressBar.setVisibility(View.VISIBLE);
                    MoimCategoryManager.getInstance().requestCategoryList(CategoryActivity.this, new MoimCategoryManager.MoimCategoryCallback() {
                        @Override
                        public void onMoimCategoriesLoaded(boolean success, List<Category> categories, int code) {
                            if (destroyed) {
                                return;
                            }
                            progressBar.setVisibility(View.GONE);
                            if (success) {
                                categoryFragment.setMode(0);
                                categoryFragment.setCategories(categories);
                                categoryFragment.refresh();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Repeats the guards so a finished activity or an empty index list never sends a request.
     */
    private void updateUserCategory(final ArrayList<Integer> categoryIdxs) {
        if (destroyed) {
            return;
        }
        if (categoryIdxs.size() <= 0) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);

        UserInfoManager.inst().requestUpdateUserCategory(CategoryActivity.this, categoryIdxs, new AppUtil.ResponseCallback() {
            @Override
            public void onResponse(boolean success, DontalkAPIResponse response) {
                if (destroyed) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // On success the activity returns RESULT_OK and closes; on failure it stays open
                // and shows the server message when one came back.
                if (success) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (response != null && response.msg != null) {
                        AppUtil.showToast(CategoryActivity.this, response.msg, Toast.LENGTH_SHORT);
                    }
                }

                // Mode 2 is the child picker opened from mode 3, so it closes after the request
                // either way; RESULT_OK is set only on success, which is what closes the parent
                // too.
                if (mode == 2) {
                    if (success) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * When the response succeeds and carries a list, the fragment redisplays that saved list as
     * selected, in mode 1. Mode 5, the child picker, then closes, with RESULT_OK only when
     * updated. Mode 6 stays open showing the updated list.
     */
    private void updateMoimCategory(final List<Integer> categoryIdxs) {
        progressBar.setVisibility(View.VISIBLE);
        MoimCategoryManager.getInstance().updateMoimCategories(this, moimIdx, categoryIdxs, new MoimCategoryManager.MoimCategoryCallback() {
            @Override
            public void onMoimCategoriesLoaded(boolean success, List<Category> categories, int code) {
                if (destroyed) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                boolean updated = success && categories != null;
                if (updated) {
                    categoryFragment.setMode(1);
                    categoryFragment.setCategories(categories);
                    categoryFragment.setSelectedCategories(categories);
                }

                if (mode == 5) {
                    if (updated) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the child with request code 1 closes this screen and passes
        // RESULT_OK on. Any non-OK result sets this activity's own result to canceled but leaves
        // it open.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
                break;
            default:
                setResult(RESULT_CANCELED);
                break;
        }
    }
}
