/*
 * Redeems a code the user types in. The button sends the code and the stored uid, each
 * Des-encrypted along with a fixed app id, through DuihuanmaThread. The thread's result string
 * comes back on hand with what DUIHUANMA and is turned into a toast, and linback closes the
 * screen.
 */
package com.telribex.zaixianshuc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.Des;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.dazhuzai.Thread.DuihuanmaThread;

import java.util.HashMap;
import java.util.Map;

public class DuihuanmaAcivity extends BaseActivity {
    LinearLayout linback;
    String uid;
    Button but;
    EditText edtxduihuan;
    /**
     * Passed to DuihuanmaThread and matched in hand, so the two must stay the same value.
     */
    private int DUIHUANMA = 8;
    Handler hand = new Handler() {
        public void handleMessage(Message msg) {

            // msg.obj is a status string: "ok" success, "nocode" no such code, "endtime" expired,
            // "haduse" already used, "faild" bad parameters, "dhfaild" retry, "hadbuy" book
            // already bought; any other string shows nothing.
            if (msg.what == DUIHUANMA) {
                String tpstr = (String) msg.obj;
                if (tpstr.equals("ok")) {
                    Toast.makeText(DuihuanmaAcivity.this, "激活成功", Toast.LENGTH_SHORT)
                            .show();

                } else if (tpstr.equals("nocode")) {
                    Toast.makeText(DuihuanmaAcivity.this, "无此码", Toast.LENGTH_SHORT)
                            .show();

                } else if (tpstr.equals("endtime")) {
                    Toast.makeText(DuihuanmaAcivity.this, "已过有效期",
                            Toast.LENGTH_SHORT).show();

                } else if (tpstr.equals("haduse")) {
                    Toast.makeText(DuihuanmaAcivity.this, "已使用", Toast.LENGTH_SHORT)
                            .show();

                } else if (tpstr.equals("faild")) {
                    Toast.makeText(DuihuanmaAcivity.this, "参数错误",
                            Toast.LENGTH_SHORT).show();

                } else if (tpstr.equals("dhfaild")) {
                    Toast.makeText(DuihuanmaAcivity.this, "兑换失败，请重新兑换",
                            Toast.LENGTH_SHORT).show();

                } else if (tpstr.equals("hadbuy")) {
                    Toast.makeText(DuihuanmaAcivity.this, "兑换的图书已购买无须兑换",
                            Toast.LENGTH_SHORT).show();

                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duihuanma);
        uid = mf.readString("uid", "");
        linback = (LinearLayout) findViewById(R.id.linback);
        but = (Button) findViewById(R.id.but);
        edtxduihuan = (EditText) findViewById(R.id.edtxduihuan);
        linback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is sent as typed, including an empty string; nothing is checked on the
                // device.
                String code = edtxduihuan.getText().toString();
                ThreadPoolUtil.executor(new DuihuanmaThread(
                        DuihuanmaAcivity.this, DUIHUANMA, hand,
                        "http://www.magazine-shop.example/ebookreader/dhcode",
                        RegisterUrl(uid, code)));// 调用兑换码激活的线程
            }
        });
    }

    /**
     * Encrypts the app id, code and uid with Des and adds devtype in plain text; if encryption
     * throws, the partly filled map is still returned and sent.
     */
    private Map<String, String> RegisterUrl(String uid, String code) {
        Map<String, String> params = new HashMap<String, String>();

        try {
            params.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
            params.put("code", Des.encryptDES(code, "YOUR_KEY"));
            params.put("uid", Des.encryptDES(uid, "YOUR_KEY"));
            params.put("devtype", "1");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return params;
    }

}
