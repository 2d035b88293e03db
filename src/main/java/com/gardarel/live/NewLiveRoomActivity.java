/*
 * Collects a room name and an orientation, posts them to the doSaveLive action of the Index
 * module, and closes when the reply tagged with that protocol reaches onData. Nothing is handed
 * back to the calling screen; the new room reaches the list only through that screen's own reload.
 */
package com.gardarel.live;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardarel.live.model.BaseDO;
import com.gardarel.live.model.LiveDO;
import com.gardarel.live.utils.NetworkRequest;

/**
 * Creates a live room with a name and an orientation (type 1 portrait, 2 landscape). The home list
 * shows it when Home resumes.
 */
public class NewLiveRoomActivity extends AppCompatActivity implements NetworkRequest.IDataListener {
    EditText mName;
    RadioGroup mType;
    private CoordinatorLayout snackerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_live_room);

        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getResources().getText(R.string.new_live_title));
        ImageButton btnReturn = (ImageButton) findViewById(R.id.title_back);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mName = (EditText) findViewById(R.id.new_live_name);
        mType = (RadioGroup) findViewById(R.id.new_live_type);
        // Portrait is checked up front, so a room created without touching the group is sent as
        // type 1.
        mType.check(R.id.new_live_portrait);
        snackerContainer = (CoordinatorLayout) findViewById(R.id.new_live_snack_container);

        Button btnCreate = (Button) findViewById(R.id.btn_create_live);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkRequest<LiveDO> request = new NetworkRequest<LiveDO>(NewLiveRoomActivity.this, LiveDO.class, "Gardarel", "Index", "doSaveLive");
                request.addParam("name", mName.getText().toString());
                // Any checked button other than portrait maps to 2. For example, choosing
                // landscape sends type=2 and leaving the default sends type=1.
                request.addParam("type", mType.getCheckedRadioButtonId() == R.id.new_live_portrait ? "1" : "2");
                // The string resource id is used as the reply tag, and onData compares against the
                // same id.
                request.doRequest(NetworkRequest.REQUEST_TYPE_DATA, R.string.protocol_gardarel_index_doSaveLive, snackerContainer);
            }
        });
    }

    @Override
    public void onData(BaseDO dataObject, BaseDO dataList, int type) {
        // Only a reply with the save tag closes the screen. The created LiveDO in dataObject is
        // not read here.
        if (type == R.string.protocol_gardarel_index_doSaveLive) {
            finish();
        }
    }
}
