/*
 * Lets the user edit a list of watermark items passed in under the "markList" extra, then hands
 * the edited list back. Items are shown in a RecyclerView, where a switch sets each matching
 * item's disiable flag. Tapping an item opens a reusable dialog; on confirm, its content input
 * becomes that item's value. Items with a code keep a history of entered contents as a JSON string
 * list in preferences under that code. This history is loaded into historyList when the dialog
 * opens and rewritten on confirm or delete.
 */
package com.wh.watermarkphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Only the two toolbar views use this class's onClick; the dialog buttons and the list rows get
 * anonymous listeners in onCreate and initDialogView.
 */
public class WaterMarkSettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Preferences name handed to SPUtils, which stores each coded item's content history under its
     * code.
     */
    public static final String BASE_LOCAL_PREFERENCES = "HistoryData";
    private ImageView barLeft;
    private Button completeButton;
    private RecyclerView settingRecyclerView;
    private List<MarkModel> markList;
    private SettingAdapter settingAdapter;
    private View dialogContentView;
    private CustomDialog customDialog;
    private Button cancleBt;
    private Button confirmBt;
    private LinearLayout titleInputLayout;
    private LinearLayout contentInputLayout;
    private EditText titleInput;
    private EditText contentInput;
    private RecyclerView historyRecyclerView;
    //当前正在编辑的水印项
    public MarkModel currentModel = null;
    private HistoryAdapter historyAdapter;
    /**
     * History of the item being edited; editMarkView may swap in a parsed list, and confirm
     * empties it after saving.
     */
    public List<String> historyList = new ArrayList<>();
    private SPUtils spUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spUtils = new SPUtils(this, BASE_LOCAL_PREFERENCES);
        // The handlers below edit the markList field in place, and complete_button returns that
        // same field.
        markList = (List<MarkModel>) getIntent().getSerializableExtra("markList");
        setContentView(R.layout.activity_water_mark_setting);
        barLeft = findViewById(R.id.navigationbar_leftImage);
        barLeft.setOnClickListener(this);
        completeButton = findViewById(R.id.complete_button);
        completeButton.setOnClickListener(this);
        settingRecyclerView = findViewById(R.id.setting_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        settingRecyclerView.setLayoutManager(linearLayoutManager);
        settingAdapter = new SettingAdapter(markList);
        settingRecyclerView.setAdapter(settingAdapter);
        settingAdapter.setOnItemClickInterface(new OnItemClickInterface<MarkModel>() {
            @Override
            public void onItemClick(View view, MarkModel data, int position) {
                editMarkView(data);
            }

            @Override
            public void switchButtonChangeListener(View view, MarkModel data, int position, boolean isFlag) {
                // Each mark is matched by its own code when it has one, else by title. For
                // example, a mark with code 5 follows a switched item with code 5, while a mark
                // without a code follows one with an equal title.
                for (MarkModel mark : markList) {
                    if (Objects.nonNull(mark.code)) {
                        if (mark.code == data.code) {
                            mark.disiable = isFlag;
                        }
                    } else {
                        if (Objects.equals(mark.title, data.title)) {
                            mark.disiable = isFlag;
                        }
                    }
                }
            }
        });
        initDialogView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigationbar_leftImage:
                finish();
                break;
            case R.id.complete_button:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The cast is needed because List is not declared Serializable; the list was
                // itself read as a Serializable extra.
                bundle.putSerializable("markList", (Serializable) markList);
                intent.putExtras(bundle);
                // The caller reads markList from this intent under result code 3; the back image
                // finishes without calling setResult.
                setResult(3, intent);
                if (customDialog != null) customDialog.dismiss();
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The hidden dialog is dismissed however the screen closes, so its window is not leaked.
        if (customDialog != null) customDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Builds the dialog's views once, from onCreate. The CustomDialog around them is only created
     * on the first edit. The listeners read currentModel, which editMarkView sets before showing
     * the dialog.
     */
    private void initDialogView() {
        dialogContentView = LayoutInflater.from(WaterMarkSettingActivity.this).inflate(R.layout.input_dialog_view, null);
        cancleBt = dialogContentView.findViewById(R.id.cancle_bt);
        confirmBt = dialogContentView.findViewById(R.id.complete_bt);
        titleInputLayout = dialogContentView.findViewById(R.id.title_input_layout);
        contentInputLayout = dialogContentView.findViewById(R.id.content_input_layout);
        titleInput = dialogContentView.findViewById(R.id.title_edit_text);
        contentInput = dialogContentView.findViewById(R.id.content_edit_text);
        historyRecyclerView = dialogContentView.findViewById(R.id.history_recycler_view);
        cancleBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() keeps the dialog so it can be shown again; it is dismissed when the
                // screen closes.
                customDialog.hide();
            }
        });
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (MarkModel mark : markList) {
                    // The edited item is found by code, or by title when the mark has no code.
                    // Only the first match is changed.
                    boolean isCurrent = Objects.isNull(mark.code) ? mark.title == currentModel.title : mark.code == currentModel.code;
                    // An empty input changes no mark. Otherwise the value is stored and disiable,
                    // the flag the switch controls, is set to true.
                    if (isCurrent && contentInput.getText().toString().length() != 0) {
                        mark.value = contentInput.getText().toString();
                        mark.disiable = true;
                        break;
                    }
                }
                if (historyList == null) {
                    historyList = new ArrayList<String>();
                }
                //是否已经存在
                boolean exists = false;
                // Entries are added once only: with history ["A","B"], input "B" adds nothing,
                // while "C" gives ["A","B","C"].
                for (String str : historyList) {
                    if (str.equals(contentInput.getText().toString())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    if (contentInput.getText().toString().length() != 0) {
                        historyList.add(contentInput.getText().toString());
                        String historyJson = JSON.toJSONString(historyList);
                        // For an item without a code, the new entry lives only in historyList,
                        // which is cleared below, so nothing is kept.
                        if (Objects.nonNull(currentModel.code)) {
                            spUtils.putString(currentModel.code.toString(), historyJson);
                        }
                    }

                }
                settingAdapter.notifyDataSetChanged();
                customDialog.hide();
                // Clearing comes after the JSON was written, so preferences keep the full list.
                historyList.clear();
            }
        });
        // The adapter starts on the initial historyList; editMarkView passes it the parsed list
        // through setHistoryList whenever it replaces the field.
        historyAdapter = new HistoryAdapter(historyList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        historyRecyclerView.setLayoutManager(linearLayoutManager);
        historyRecyclerView.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickInterface(new OnItemClickInterface<String>() {
            @Override
            public void onItemClick(View view, String data, int position) {
                // Tapping an entry only fills the content input; the mark changes when confirm is
                // pressed.
                contentInput.setText(data);
            }

            @Override
            public void historyDeleteClick(String data, int position) {
                // The position given by the adapter indexes historyList, and the shorter list then
                // overwrites the stored JSON.
                historyList.remove(position);
                // As on confirm, the history is saved only for items with a code.
                if (Objects.nonNull(currentModel.code)) {
                    spUtils.putString(currentModel.code.toString(), JSON.toJSONString(historyList));
                }
                historyAdapter.setHistoryList(historyList);
                historyAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Prepares the shared dialog for one item: it sets currentModel, loads that item's history,
     * fills both inputs and shows the dialog.
     */
    private void editMarkView(MarkModel currentModel) {
        this.currentModel = currentModel;
        // Each item starts with an empty history, whether the last dialog was confirmed or
        // cancelled, so no item shows or saves another item's entries.
        historyList.clear();
        historyAdapter.notifyDataSetChanged();
        if (Objects.nonNull(currentModel.code)) {
            // The history is read from preferences under the item's code; when nothing parses to a
            // list, the emptied historyList stays in use.
            if (JSON.parseObject(spUtils.getString(currentModel.code.toString()), List.class) != null) {
                historyList = JSON.parseObject(spUtils.getString(currentModel.code.toString()), List.class);
                historyAdapter.setHistoryList(historyList);
                historyAdapter.notifyDataSetChanged();
            }
        }
        if (dialogContentView != null) {
            titleInput.setText(currentModel.title);
            contentInput.setText(currentModel.value);
            titleInputLayout.setVisibility(View.VISIBLE);
        }

        // The dialog is created on the first edit and reused afterwards, since cancel and confirm
        // only hide it.
        if (customDialog == null) {
            customDialog = new CustomDialog(WaterMarkSettingActivity.this, dialogContentView);
        }
        customDialog.show();
    }
}
