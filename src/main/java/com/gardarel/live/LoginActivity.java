/*
 * Sends the typed mobile and password to the login action of the Public module. When the reply for
 * that protocol reaches onData, it stores the returned anchor in the shared AnchorManager, opens
 * Home and closes itself. The request is handed the snackbar container, so it has a place on this
 * screen to show messages.
 */
package com.gardarel.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardarel.live.manager.AnchorManager;
import com.gardarel.live.model.AnchorDO;
import com.gardarel.live.model.BaseDO;
import com.gardarel.live.utils.NetworkRequest;

/**
 * Account login with mobile and password. The server's info shows in the snackbar on failure.
 */
public class LoginActivity extends AppCompatActivity implements NetworkRequest.IDataListener {
    EditText mMobile;
    EditText mPassword;
    private CoordinatorLayout snackerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getResources().getText(R.string.login_title));
        ImageButton btnReturn = (ImageButton) findViewById(R.id.title_back);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMobile = (EditText) findViewById(R.id.login_mobile);
        mPassword = (EditText) findViewById(R.id.login_password);
        snackerContainer = (CoordinatorLayout) findViewById(R.id.login_snack_container);

        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new request. The three strings pick the group, module and
                // action of the API call, and AnchorDO is the class the reply's data is parsed
                // into.
                NetworkRequest<AnchorDO> request = new NetworkRequest<AnchorDO>(LoginActivity.this, AnchorDO.class, "Gardarel", "Public", "login");
                request.addParam("mobile", mMobile.getText().toString());
                request.addParam("password", mPassword.getText().toString());
                // The protocol string id is the tag that comes back as onData's type, so onData
                // can tell this reply from any other.
                request.doRequest(NetworkRequest.REQUEST_TYPE_DATA, R.string.protocol_gardarel_public_login, snackerContainer);
            }
        });
    }

    @Override
    public void onData(BaseDO dataObject, BaseDO dataList, int type) {
        // Replies tagged with any other protocol are ignored here.
        if (type == R.string.protocol_gardarel_public_login) {
            // Stores the anchor in the process-wide manager before Home starts. finish then
            // removes login from the back stack, so pressing back in Home does not return to this
            // screen.
            AnchorManager.shareAnchorManager().setAnchorDO((AnchorDO) dataObject.data);
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }
}
