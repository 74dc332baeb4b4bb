package com.zalnolia.bankps.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnolia.bankps.R;
import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.trade.n.AES;
import com.zalnolia.bankps.dazhihui.trade.n.DataBuffer;
import com.zalnolia.bankps.dazhihui.trade.n.DataHolder;
import com.zalnolia.bankps.dazhihui.trade.n.MD5;
import com.zalnolia.bankps.dazhihui.trade.n.Protector;
import com.zalnolia.bankps.dazhihui.trade.n.TradeHelper;
import com.zalnolia.bankps.dazhihui.trade.n.TradePack;
import com.zalnolia.bankps.dazhihui.util.BaseFuction;
import com.zalnolia.bankps.dazhihui.util.RandomNum;
import com.zalnolia.bankps.dazhihui.widget.BottomButton;
import com.zalnolia.bankps.dazhihui.widget.CustomTitle;
import com.zalnolia.bankps.dazhihui.widget.TaskBar;

import java.util.ArrayList;
import java.util.List;

public class TradeLogin2tongyong extends WindowsManager {
    // 字典表表头与字段
    public static String[] Headers11105, fields11105;
    public static String[] Headers11125, fields11125;
    public static String[] Headers11133, fields11133;
    public static String[] Headers11135, fields11135;
    public static String[] Headers11137, fields11137;
    public static String[] Headers11141, fields11141;
    public static String[] Headers11143, fields11143;
    public static String[] Headers11147, fields11147;
    public static String[] Headers11149, fields11149;
    public static String[] Headers11151, fields11151;
    public static String[] Headers11165, fields11165;
    public static String[] Headers11907, fields11907;
    public static String[] Headers11909, fields11909;
    public static String[] Headers11913, fields11913;
    public static String[] Headers11917, fields11917;
    public static String[] Headers11927, fields11927;
    public static String[] Headers12075, fields12075;

    // 定义变量
    private static WindowsManager application = null;
    private CustomTitle mCustomTitle;
    private TaskBar mTaskBar;
    private BottomButton button;
    private EditText entrust_name, accountlogin_depart, accountlogin_sp1, accountlogin_password,
            accountlogin_yanzhengsr;
    private Spinner accountlogin_type, accountlogin_yanzhengfs;
    ScrollView scrollView;
    private Button button_add, button_del, btn;
    private TextView randomnum;// 验证码
    private byte[] random;
    private int randomnumber;// 验证码随机数
    public static Integer OpenUser = null;// 判断是否开户
    private int spinnerId;// 账户类别
    private Storage store;
    private String type = null, account = null, depart = "", depart_hz = "";
    private Object[] values;

    private String[] getAccountype_id;// 获取账户类别
    private String[] getAccountype_hz;// 获取账户类别

    public String openmessage = "本着对投资者负责的态度,上海证券在此郑重提醒投资者,上海证券手机理财系统是指用户通过无线互联网络,用手机等无线终端进行行情浏览,自行下达证券交易指令,获取成交结果及其他相关资讯的一种服务方式.投资者在得到服务的同时存在以下风险:\n"
            + "由于无线通信网、互联网上存在恶意攻击、感染病毒的可能性,无线通信网、互联网服务器可能会出现故障及其他不可预测的因素，交易指令可能会出现中断、停顿、延迟、数据错误等情况，行情信息及其他证券信息可能会出现错误或延迟；手机内的证券交易、资讯信息及相关信息可能被他人获知，投资者须谨慎保管手机和信息，如投资者由于丢失或泄露交易密码和资金密码可能导致投资者被仿冒身份从事交易等，由此带来的经济损失的风险；\n"
            + "投资者的移动通信设备（手机）配置、性能或软件系统与所提供的交易系统不相匹配，无法下达委托或委托失败；\n"
            + "如投资者不具备一定的网上委托、手机操作经验，可能因操作不当造成委托失败或委托失误；\n"
            + "由其他不可抗拒原因导致投资者未能完成其移动证券委托指令的风险。\n" + "证券监督管理机关认定的其它风险。\n"
            + "手机理财仅需要投资者支付移动信号提供商收取的GPRS流量费，（建议客户使用流量包月）软件使用无需再支付使用费。\n"
            + "本人已经阅读并充分了解上述风险，现申请开通手机理财并自愿承担开通此项业务后因上述风险引致的一切后果。\n";

    private String[][] TYPES = { { "0", "资金帐户" }, { "1", "客户号" },
            { "3", "上海A股" }, { "5", "上海B股" }, { "2", "深圳A股" },
            { "4", "深圳B股" }, { "9", "A股特别转让" }, { "10", "B股特别转让" } };
    private String[] TYPES1 = { "资金帐户", "客户号", "上海A股", "上海B股", "深圳A股", "深圳B股",
            "A股特别转让", "B股特别转让" };
    private String[] TYPES2 = { "0", "1", "3", "5", "2", "4", "9", "10" };

    private boolean booltradelogin = false;
    private boolean boolsendlogin = false;
    private boolean booltradedict = false;
    // a login reply without the dictionary (1331), kept until the asked dictionary (request 3) comes
    private ResponsePacket loginReply;
    private DataHolder dictReply;
    private String qmobile = "", qpass = "";
    public static String LoginAccount = null;
    public static String LoginPass = null;

    String[][] yanzhengsr = new String[][]{
            {"东方证券", "校验柜台通讯密码", "1"}, {"东方证券", "不验证", "n"},
            {"上海证券", "本地验证", "b"},
            {"上海证券", "动态口令", "2"},

            {"浙商证券", "本地验证码", "b"},
            {"浙商证券", "验动态口令", "2"},

            {"东兴证券", "认证口令", "0"},
            {"东兴证券", "动态口令", "5"},

            {"山西证券", "认证口令", "0"},
            {"山西证券", "动态口令", "5"},
            {"山西证券", "无口令", "n"}};
    String[] yzfs_hz = null;
    String[] yzsr_num = null;

    public String checkaccountype_hz(String type) {
        String s = "无";
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i][0].equals(type) || TYPES[i][1].equals(type)) {
                s = TYPES[i][1];
                break;
            }
        }
        return s;
    }

    public static void setInstance(WindowsManager wm) {
        application = wm;
    }
    public void framemaincreate(){
        setContentView(R.layout.framemain_layout);
        mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        mCustomTitle.setTitle("委托登录");
        int lid = 14;
        int rid = 5;
        mTaskBar = (TaskBar)findViewById(R.id.mainmenu_btnbar);
        mTaskBar.setStyle(lid);
        mTaskBar.setSelectedIndex(rid);
        button = (BottomButton)findViewById(R.id.mainmenu_button);
    }
    /**
     * 初始化表格控件
     */
    @Override
    public void initViews() {
        store = new Storage(this);
        store.close();

        screenId = 3002;// 请求与解析数据需要
        Intent intent = getIntent();
        Bundle bd = intent.getExtras();
        depart = bd.getString("depart");
        depart_hz = bd.getString("depart_hz");

        framemaincreate();
        RelativeLayout framecenter1 = (RelativeLayout)findViewById(R.id.table_center);
        RelativeLayout framecenter2 = (RelativeLayout)inflateLayout(R.layout.account_login_layout2tongyong);
        framecenter1.addView(framecenter2);

        //选择滚动view的id
        scrollView = (ScrollView) findViewById(R.id.scrollView_table_center);
        entrust_name = (EditText) findViewById(R.id.entrust_name);
        accountlogin_depart = (EditText) findViewById(R.id.accountlogin_depart);
        accountlogin_sp1 = (EditText) findViewById(R.id.accountlogin_sp1);
        accountlogin_type = (Spinner) findViewById(R.id.accountlogin_type);
        accountlogin_password = (EditText) findViewById(R.id.accountlogin_password);
        button_add = (Button) findViewById(R.id.accountlogin_denglu_button);
        button_del = (Button) findViewById(R.id.accountlogin_shanchu_button);
        accountlogin_yanzhengfs = (Spinner) findViewById(R.id.accountlogin_yanzhengfs);
        accountlogin_yanzhengsr = (EditText) findViewById(R.id.accountlogin_yanzhengsr);
        randomnum = (TextView) findViewById(R.id.tl_login);


        accountlogin_type
                .setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        TextView trader = (TextView) arg1;
                        String selecttype = trader.getText().toString();
                        if ("上海A股".equals(selecttype)) {
                            accountlogin_sp1.setText("A");
                        } else if ("上海B股".equals(selecttype)) {
                            accountlogin_sp1.setText("C");
                        } else {
                            accountlogin_sp1.setText("");
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        String entrustname = TradeHelper.getTradeName();
        int count = 0;
        for (int i = 0; i < yanzhengsr.length; i++) {
            if (entrustname.equals(yanzhengsr[i][0])) {
                count++;
            }

        }
        yzfs_hz = new String[count];
        yzsr_num = new String[count];
        int k = 0;

        for (int i = 0; i < yanzhengsr.length; i++) {
            if (entrustname.equals(yanzhengsr[i][0])) {
                yzfs_hz[k] = yanzhengsr[i][1];
                yzsr_num[k] = yanzhengsr[i][2];
                k++;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, yzfs_hz);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountlogin_yanzhengfs.setAdapter(adapter);
        accountlogin_yanzhengfs
                .setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {

                        if (arg1 != null && yzsr_num != null) {
                            if (yzsr_num[arg2].equals("b")) {
                                randomnum.setVisibility(View.VISIBLE);
                                randomnumber = new RandomNum().getrandom();
                                randomnum
                                        .setText(String.valueOf(randomnumber));
                            } else {
                                randomnum.setVisibility(View.GONE);
                            }

                            if (yzsr_num[arg2].equals("n")) {
                                accountlogin_yanzhengsr.setEnabled(false);
                            } else {
                                accountlogin_yanzhengsr.setEnabled(true);
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
        randomnum.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomnumber = new RandomNum().getrandom();
                randomnum.setText(String.valueOf(randomnumber));
            }
        });
        /**
         * 填充数据
         */
        entrust_name.setText(TradeHelper.getTradeName());
        accountlogin_depart.setText(depart_hz);



        qmobile =  Storage.MOBILE_ACCOUNT[AppConfig.entrustIndex][0];
        qpass = Storage.MOBILE_ACCOUNT[AppConfig.entrustIndex][1];
        send();// 握手; 成功后查询账户类别

        btn = (Button) findViewById(R.id.accountlogin_button3);
        btn.setFocusable(true);


        // 添加按钮监听事件
        btn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountlogin_password.getText().toString().length() == 0) {
                    showToast(0);
                } else if (getAccountype_id == null || accountlogin_type.getSelectedItemPosition() < 0) {
                    Toast to = Toast.makeText(TradeLogin2tongyong.this, "　　未获取到账户类别。",
                            Toast.LENGTH_SHORT);
                    to.setGravity(Gravity.CENTER, 0, 0);
                    to.show();
                } else if (accountlogin_yanzhengfs.getSelectedItemPosition() >= 0 &&
                        yzsr_num[accountlogin_yanzhengfs.getSelectedItemPosition()].equals("b") &&
                        !(String.valueOf(randomnumber).equals(accountlogin_yanzhengsr.getText().toString()))) {

                    randomnumber = new RandomNum().getrandom();
                    randomnum.setText(String.valueOf(randomnumber));
                    showToast(2);
                } else {
                    showToast(1);
                    account = accountlogin_sp1.getText().toString();

                    sendGuestVerify();

                }

            }
        });


    }

    private void send() {
        random = TradePack.randomBytes(16);

        DataBuffer db = new DataBuffer();
        db.put(TradePack.toBytes(TradeHelper.getTradeName(), 20));
        db.putInt(0);
        db.put(TradePack.toBytes(qmobile, 20));
        db.put(random);


        int i = TradePack.randomInt();
        try {
            byte[] bytes = intToByte(i);

            for (int n = 0; n < bytes.length; n++)
                if (bytes[n] == 0)
                    bytes[n] = 1;
            i = bytesToInt(bytes);
        } catch (Exception e) {
            i = 0x7F7F7F7F;
        }

        db.putInt(i);

        TradePack[] packs = new TradePack[1];
        packs[0] = new TradePack(13, db.getData());

        RequestTask request = new RequestTask(packs, 20000, 3034);
        Toast to = Toast.makeText(this, "　　请求与服务器握手...", Toast.LENGTH_SHORT);
        to.setGravity(Gravity.CENTER, 0, 0);
        to.show();
        sendRequest(request, 6);
    }

    // 字节数组到int的转换！
    public static int bytesToInt(byte[] bytes) {
        int num = bytes[0] & 0xFF;
        num |= ((bytes[1] << 8) & 0xFF00);
        num |= ((bytes[2] << 16) & 0xFF0000);
        num |= ((bytes[3] << 24) & 0xFF000000);
        return num;
    }

    public byte[] intToByte(int i) {
        byte[] bt = new byte[4];
        bt[0] = (byte) (0xff & i);
        bt[1] = (byte) ((0xff00 & i) >> 8);
        bt[2] = (byte) ((0xff0000 & i) >> 16);
        bt[3] = (byte) ((0xff000000 & i) >> 24);
        return bt;
    }

    public String checkField(int id, String text) {
        if (text.length() > 11) {
            return null;
        }
        return text;
    }

    /**
     * 发送查询数据请求
     */

    public void sendTradeType() {
        DataHolder dh = new DataHolder("12010")// 账户类别查询请求
                .setString("1205", "13")
                .setString("1208", "0");
        TradePack[] packs = new TradePack[1];
        packs[0] = new TradePack(dh.getData());
        RequestTask request = new RequestTask(packs,
                21000, screenId);

        sendRequest(request, 4);

    }

    private void sendopenuser() {
        String s = accountlogin_sp1.getText().toString();
        String password = accountlogin_password.getText().toString();
        DataHolder dh = new DataHolder("12120")// 开户请求
                .setString("1205", "13")
                .setString("1203", Storage.MOBILE_ACCOUNT[AppConfig.entrustIndex][0])
                .setString("1016", account != null ? account : s)
                .setString("1005", depart == null ? "" : depart)
                .setString("1030", password)
                .setString("1207", "0");
        TradePack[] packs = new TradePack[1];
        packs[0] = new TradePack(dh.getData());
        RequestTask request = new RequestTask(packs,
                21000, screenId);
        sendRequest(request, 9);
    }
    private void sendGuestVerify() {
        String content = accountlogin_sp1.getText().toString();// 账户名
        String password = accountlogin_password.getText().toString();// 验证密码
        String password_ex = "";
        String yanzhenfs = "";
        if (accountlogin_yanzhengfs.getSelectedItemPosition() >= 0
                && !yzsr_num[accountlogin_yanzhengfs.getSelectedItemPosition()].equals("n")
                && !yzsr_num[accountlogin_yanzhengfs.getSelectedItemPosition()].equals("b")) {
            yanzhenfs = yzsr_num[accountlogin_yanzhengfs.getSelectedItemPosition()];
            password_ex = accountlogin_yanzhengsr.getText().toString();
        }
        DataHolder dh = new DataHolder("11100")//登录请求
                .setString("1205", "13")
                .setString("1203", Storage.MOBILE_ACCOUNT[AppConfig.entrustIndex][0])
                .setString("1016", account == null ? content : account)
                .setString("1019", account == null ? content : account)
                .setString("1005", depart == null ? "" : depart)
                .setString("1030", password)//密码
                .setString("1324", password_ex)//验证数据
                .setString("1332", (yanzhenfs))
                .setString("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075")
                .setString("1329", "")
                .setString("1330", "1")
                .setString("1021", getAccountype_id[accountlogin_type.getSelectedItemPosition()]);
        TradePack[] packs = new TradePack[1];
        packs[0] = new TradePack(dh.getData());
        RequestTask request = new RequestTask(packs,
                21000, screenId);
        sendRequest(request, 0);
    }

    public void sendPartnerInquire() {
        DataHolder dh = TradeHelper.getDataHolder("11154")// 合作方查询请求
                .setString("1206", "0").setString("1277", "40");
        TradePack[] packs = new TradePack[1];
        packs[0] = new TradePack(dh.getData());
        RequestTask request = new RequestTask(packs,
                21000, screenId);
        sendRequest(request, 1);
    }

    public void sendLogin() {
        accountlogin_sp1.getText().toString();// 账户名
        DataHolder dh = new DataHolder("13006")//登录请求
                .setString("2002", Storage.MOBILE_ACCOUNT[AppConfig.entrustIndex][0])// 手机登录用户名
                .setString("2007", Storage.MOBILE_ACCOUNT[AppConfig.entrustIndex][1])
                .setString("1021", TYPES[spinnerId][0])// 获取账号类别,spinnerId便于创建指定的账户
                .setString("1016", account == null ? LoginAccount : account)
                .setString("1019", account == null ? LoginAccount : account)
                .setString("1005", depart);
        TradePack[] packs = new TradePack[1];
        packs[0] = new TradePack(dh.getData());
        RequestTask request = new RequestTask(packs,
                21000, screenId);
        sendRequest(request, 2);
    }

    /**
     * 发送查询数据请求
     */

    public void sendDictionaryInquire() {
        clearData();
        DataHolder dh = TradeHelper.getDataHolder("12064")// 字典表查询请求
                .setString("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");
        TradePack[] packs = new TradePack[1];
        packs[0] = new TradePack(dh.getData());
        RequestTask request = new RequestTask(packs,
                21000, screenId);
        sendRequest(request, 3);
    }

    public void clearData() {
        Headers11133 = null;
        fields11133 = null;
        Headers11105 = null;
        fields11105 = null;
        Headers11147 = null;
        fields11147 = null;

        Headers11135 = null;
        fields11135 = null;

        Headers11141 = null;
        fields11141 = null;
        Headers11143 = null;
        fields11143 = null;

        Headers11149 = null;
        fields11149 = null;

        Headers11151 = null;
        fields11151 = null;
        Headers11165 = null;
        fields11165 = null;

        Headers11125 = null;
        fields11125 = null;


        Headers11927 = null;

        fields11927 = null;


        Headers11917 = null;
        fields11917 = null;
        Headers11909 = null;
        fields11909 = null;

        Headers11913 = null;
        fields11913 = null;
        Headers11907 = null;
        fields11907 = null;


        Headers11137 = null;

        fields11137 = null;
        Headers12075 = null;

        fields12075 = null;


    }

    /**
     * Http请求返回后回调函数
     */
    @Override
    public void onResponse(ResponsePacket resp) {

        TradePack[] packs = resp.getTradePack();
        if (resp.getTradeRuestId() == -1369) {
            return;
        }

        if (packs == null) {
            if (resp.getTradeRuestId() == 0) {
                Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                to.setGravity(Gravity.CENTER, 0, 0);
                to.show();
                TradeHelper.setDataHolder(null);
            }
        } else {

            if (resp.getTradeRuestId() == 6) {
                DataBuffer db = new DataBuffer(packs[0].getData());
                boolean succeed = db.getBoolean();// 0=判断是请求成功。
                byte[] sRandom = db.get(16);
                byte[] enc = db.get(16);
                int seqId = db.getInt();
                if (succeed) {
                    byte[] bp = qpass.getBytes();
                    byte[] bs = new byte[sRandom.length + bp.length
                            + random.length];
                    System.arraycopy(sRandom, 0, bs, 0, sRandom.length);
                    System.arraycopy(bp, 0, bs, sRandom.length, bp.length);
                    System.arraycopy(random, 0, bs, sRandom.length + bp.length,
                            random.length);

                    byte[] key = MD5.getMD5(bs);

                    if (!TradePack.match(sRandom, AES.decrypt(enc, key)))// 判断请求与解析是否成功
                    {
                        new AlertDialog.Builder(this)
                                .setTitle("　　通信密码错误。")
                                .setPositiveButton(R.string.confirm,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                TradeHelper
                                                        .reEnterMobileLogin(TradeLogin2tongyong.this);
                                                finish();
                                            }
                                        })
                                .setOnCancelListener(
                                        new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(
                                                    DialogInterface arg0) {
                                                TradeHelper
                                                        .reEnterMobileLogin(TradeLogin2tongyong.this);
                                                finish();
                                            }
                                        }).show();
                    } else {
                        TradePack.setKey(key, seqId);// 设置通信密钥
                        Toast to = Toast.makeText(this, "　　与服务器握手成功...",
                                Toast.LENGTH_SHORT);
                        to.setGravity(Gravity.CENTER, 0, 0);
                        to.show();
                        sendTradeType();
                    }
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("验证失败")
                            .setPositiveButton(R.string.confirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            TradeHelper
                                                    .reEnterMobileLogin(TradeLogin2tongyong.this);
                                            finish();
                                        }
                                    })
                            .setOnCancelListener(
                                    new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(
                                                DialogInterface arg0) {
                                            TradeHelper
                                                    .reEnterMobileLogin(TradeLogin2tongyong.this);
                                            finish();
                                        }
                                    }).show();
                }
            }
            String strs = DataBuffer.decodeString(packs[0].getData());
            DataHolder dh = DataHolder.getFrom(packs[0].getData());
            if (resp.getTradeRuestId() == 9) {
                String falg = dh.getString(0, "1208");
                new AlertDialog.Builder(this).setTitle("提示信息")
                        .setMessage(falg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                accountlogin_sp1.setText("");
                                accountlogin_password.setText("");
                            }

                        }).create().show();

            }
            if (resp.getTradeRuestId() == 0) {
                OpenUser = dh.getInt("1459");
                if (dh.isOK()) {
                    AppConfig.newTime = System.currentTimeMillis();
                    AppConfig.tradeoldTime = System.currentTimeMillis();
                    TradeHelper.setDataHolder(new DataHolder(null)
                            .setString("21010", dh.getString(0, "21010"))//nid
                            .setString("1205", "13")
                            .setString("1207", dh.getString(0, "1207"))
                            .setString("1203", Storage.MOBILE_ACCOUNT[AppConfig.entrustIndex][0]) //手机号码
                            .setString("1005", dh.getString(0, "1005"))//营业部
                            .setString("1016", dh.getString(0, "1016"))//账户名称
                            .setString("1030", accountlogin_password.getText().toString()));
                    TradeHelper.setDateTime(dh.getString(0, "1215"),
                            dh.getString(0, "1216"));
                    LoginAccount = accountlogin_sp1.getText().toString();
                    LoginPass = accountlogin_password.getText().toString();

                    depart = dh.getString(0, "1005");

                    String level = dh.getString(0, "1322");
                    if (level != null && !level.equals("")) {
                        myFundLevel = Integer.parseInt(level);
                    }
                    // 字典表
                    String dict_flag = dh.getString(0, "1329");
                    if (dict_flag != null
                            && !Storage.DICT_UP_FLAG.equals(dict_flag)) {
                        Storage store = new Storage(getApplication());
                        store.close();
                        Storage.DICT_UP_FLAG = dict_flag;
                        store.save(29);
                        store.close();
                    }
                    String str1331 = dh.getString(0, "1331");
                    if (str1331 != null && str1331.length() != 0 || dictReply != null) {
                        int my_account_count = 0;
                        int start = strs.indexOf("\u000121000=");
                        if (start != -1) {
                            start += 7;
                            start = strs.indexOf("\u000121000=", start) + 7;
                            int end = strs.indexOf("\u0001", start);
                            if (end != -1 && end > start) {
                                my_account_count = BaseFuction
                                        .getTransStrToInt(strs.substring(
                                                start, end).trim());
                            }
                        }
                        int dict_count = dictReply != null ? dictReply.getRowCount() : dh.getRowCount()
                                - my_account_count - 1;
                        Storage.DICT_NAMES = new String[dict_count];
                        Storage.DICT_HEADERS = new String[dict_count][];
                        Storage.DICT_FIELDS = new String[dict_count][];
                        for (int Z = 0; Z < dict_count; Z++) {
                            String str1326 = dictReply != null ? dictReply.getString(Z, "1326") : dh.getString(Z
                                    + my_account_count + 1, "1326");
                            int j, k, l;
                            int C = str1326.indexOf(",");
                            String remaining = str1326;
                            String fields;

                            String HeadName = remaining.substring(0, C);
                            remaining = str1326.substring(C + 1);
                            C = remaining.indexOf(",");
                            int icount = Integer.parseInt(remaining
                                    .substring(0, C));
                            remaining = remaining.substring(C + 1);
                            String[] headers = new String[icount];
                            fields = HeadName;
                            String[] fields0 = new String[icount];
                            for (int i = 0; i < icount; i++) {
                                j = remaining.indexOf("=");
                                k = remaining.indexOf(":");
                                l = remaining.indexOf(",");
                                headers[i] = "";
                                fields0[i] = "";
                                String s1 = remaining.substring(0, j);
                                String s2 = remaining.substring(j + 1, k);
                                headers[i] = s2;
                                fields0[i] = s1;
                                remaining = remaining.substring(l + 1);

                            }
                            if (fields.equals("11133")) {
                                TradeLogin2tongyong.Headers11133 = headers;
                                TradeLogin2tongyong.fields11133 = fields0;
                            } else if (fields.equals("11105")) {
                                TradeLogin2tongyong.Headers11105 = headers;
                                TradeLogin2tongyong.fields11105 = fields0;
                            } else if (fields.equals("11147")) {
                                TradeLogin2tongyong.Headers11147 = headers;
                                TradeLogin2tongyong.fields11147 = fields0;
                            } else if (fields.equals("11135")) {
                                TradeLogin2tongyong.Headers11135 = headers;
                                TradeLogin2tongyong.fields11135 = fields0;
                            } else if (fields.equals("11141")) {
                                TradeLogin2tongyong.Headers11141 = headers;
                                TradeLogin2tongyong.fields11141 = fields0;
                            } else if (fields.equals("11143")) {
                                TradeLogin2tongyong.Headers11143 = headers;
                                TradeLogin2tongyong.fields11143 = fields0;
                            } else if (fields.equals("11149")) {
                                TradeLogin2tongyong.Headers11149 = headers;
                                TradeLogin2tongyong.fields11149 = fields0;

                            } else if (fields.equals("11151")) {
                                TradeLogin2tongyong.Headers11151 = headers;

                                TradeLogin2tongyong.fields11151 = fields0;

                            } else if (fields.equals("11165")) {
                                TradeLogin2tongyong.Headers11165 = headers;

                                TradeLogin2tongyong.fields11165 = fields0;

                            } else if (fields.equals("11125")) {
                                TradeLogin2tongyong.Headers11125 = headers;
                                TradeLogin2tongyong.fields11125 = fields0;


                            } else if (fields.equals("11927")) {
                                TradeLogin2tongyong.Headers11927 = headers;

                                TradeLogin2tongyong.fields11927 = fields0;


                            } else if (fields.equals("11917")) {
                                TradeLogin2tongyong.Headers11917 = headers;
                                TradeLogin2tongyong.fields11917 = fields0;


                            } else if (fields.equals("11909")) {
                                TradeLogin2tongyong.Headers11909 = headers;
                                TradeLogin2tongyong.fields11909 = fields0;


                            } else if (fields.equals("11913")) {
                                TradeLogin2tongyong.Headers11913 = headers;
                                TradeLogin2tongyong.fields11913 = fields0;


                            } else if (fields.equals("11907")) {
                                TradeLogin2tongyong.Headers11907 = headers;
                                TradeLogin2tongyong.fields11907 = fields0;


                            } else if (fields.equals("11137")) {
                                TradeLogin2tongyong.Headers11137 = headers;
                                TradeLogin2tongyong.fields11137 = fields0;


                            } else if (fields.equals("12075")) {
                                TradeLogin2tongyong.Headers12075 = headers;
                                TradeLogin2tongyong.fields12075 = fields0;

                            }

                            Storage.DICT_NAMES[Z] = fields;
                            Storage.DICT_HEADERS[Z] = headers;


                            Storage.DICT_FIELDS[Z] = fields0;
                        }


                        store.save(30);
                        store.close();

                        store.save(31);
                        store.close();

                        store.save(32);
                        store.close();
                        String[][] accounts = new String[my_account_count][2];
                        for (int i = 0; i < my_account_count; i++) {
                            accounts[i][0] = dh.getString(i + 1, "1021");
                            accounts[i][1] = dh.getString(i + 1, "1019");
                        }
                        TradeHelper.STOCK_ACCOUNTS = accounts;
                        //保存委托账户
                        save_login_account();

                        Storage.ENTRUST_NAME = entrust_name.getText().toString();
                        store.save(34);
                        store.close();
                        TradeHelper.canHeart = true;
                        Context.TRADE_MENU_INDEX = 0;
                        startScreen(TradeMenuNew.class);
                        finish();
                        removeScreenById(30021);
                        removeScreenById(3003);
                        removeScreenById(3004);
                        removeScreenById(30023);

                        if (application != null) {
                            application.finish();
                        }
                        Protector.getInstance().check(this);

                        return;

                    } else {

                        booltradedict = true;
                        loginReply = resp;
                    }
                } else {
                    if (OpenUser == 1) {
                        isopenuser(dh.getMessage());
                    } else {
                        Toast to = Toast.makeText(this, dh.getMessage(),
                                Toast.LENGTH_SHORT);
                        to.setGravity(Gravity.CENTER, 0, 0);
                        to.show();
                        TradeHelper.setDataHolder(null);
                    }
                }
            } else if (resp.getTradeRuestId() == 4) {
                if (dh.isOK()) {
                    int count = dh.getRowCount();
                    getAccountype_id = new String[count];
                    getAccountype_hz = new String[count];
                    for (int i = 0; i < count; i++) {
                        getAccountype_id[i] = dh.getString(i, "1021");
                        getAccountype_hz[i] = checkaccountype_hz(getAccountype_id[i]);
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, getAccountype_hz);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    accountlogin_type.setAdapter(adapter);
                } else {
                    Toast to = Toast.makeText(this, dh.getMessage(),
                            Toast.LENGTH_SHORT);
                    to.setGravity(Gravity.CENTER, 0, 0);
                    to.show();
                    getAccountype_id = new String[TYPES2.length];
                    getAccountype_hz = new String[TYPES1.length];
                    getAccountype_id = TYPES2;
                    getAccountype_hz = TYPES1;

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item,
                            getAccountype_hz);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    accountlogin_type.setAdapter(adapter);
                }
            } else if (resp.getTradeRuestId() == 3 && loginReply != null) {
                if (dh.isOK()) {
                    // the login goes on as with the dictionary in its reply
                    dictReply = dh;
                    onResponse(loginReply);
                    dictReply = null;
                    loginReply = null;
                } else {
                    Toast to = Toast.makeText(this, dh.getMessage(),
                            Toast.LENGTH_SHORT);
                    to.setGravity(Gravity.CENTER, 0, 0);
                    to.show();
                }
            }
        }
    }

    public void top_account(String entrust, String account) {
        Storage store = new Storage(this);
        store.close();
        String[][] top_accont = new String[Storage.ENTRUST_ACCOUNTS.length][3];
        for (int i = 0; i < top_accont.length; i++) {
            if (entrust.equals(Storage.ENTRUST_ACCOUNTS[i][0]) && account.equals(Storage.ENTRUST_ACCOUNTS[i][2])) {
                top_accont[0] = Storage.ENTRUST_ACCOUNTS[i];
            }
        }

        int zhihou_account = 1;
        for (int i = 0; i < top_accont.length; i++) {
            if (!entrust.equals(Storage.ENTRUST_ACCOUNTS[i][0]) || !account.equals(Storage.ENTRUST_ACCOUNTS[i][2])) {
                top_accont[zhihou_account] = Storage.ENTRUST_ACCOUNTS[i];
                zhihou_account++;
            }
        }

        Storage.ENTRUST_ACCOUNTS = top_accont;
        store.save(39);
        store.close();
    }

    public void save_login_account() {
        if (Storage.ENTRUST_ACCOUNTS != null) {
            for (int i = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
                String entrustname = (String) entrust_name.getText().toString();
                String account = (String) accountlogin_sp1.getText().toString();
                if (account.equals(Storage.ENTRUST_ACCOUNTS[i][2]) && entrustname.equals(Storage.ENTRUST_ACCOUNTS[i][0])) {
                    top_account(Storage.ENTRUST_ACCOUNTS[i][0], Storage.ENTRUST_ACCOUNTS[i][2]);
                    return;
                }
            }

            Storage store = new Storage(this);
            store.close();
            List list = new ArrayList();

            for (int i = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
                list.add(Storage.ENTRUST_ACCOUNTS[i]);
            }
            Storage.ENTRUST_ACCOUNTS = new String[list.size() + 1][6];
            for (int i = 0; i < list.size() + 1; i++) {
                if (i == 0) {
                    Storage.ENTRUST_ACCOUNTS[i][0] = entrust_name.getText().toString();
                    Storage.ENTRUST_ACCOUNTS[i][1] = depart;
                    Storage.ENTRUST_ACCOUNTS[i][2] = accountlogin_sp1.getText().toString();
                    Storage.ENTRUST_ACCOUNTS[i][3] = getAccountype_id[accountlogin_type.getSelectedItemPosition()];
                    Storage.ENTRUST_ACCOUNTS[i][4] = depart_hz;
                    Storage.ENTRUST_ACCOUNTS[i][5] = getAccountype_hz[accountlogin_type.getSelectedItemPosition()];
                } else {
                    Storage.ENTRUST_ACCOUNTS[i] = (String[]) list.get(i - 1);
                }
            }
            store.save(39);
            store.close();
        } else {
            Storage store = new Storage(this);
            store.close();
            Storage.ENTRUST_ACCOUNTS = new String[1][6];
            Storage.ENTRUST_ACCOUNTS[0][0] = entrust_name.getText().toString();
            Storage.ENTRUST_ACCOUNTS[0][1] = depart;
            Storage.ENTRUST_ACCOUNTS[0][2] = accountlogin_sp1.getText().toString();
            Storage.ENTRUST_ACCOUNTS[0][3] = getAccountype_id[accountlogin_type.getSelectedItemPosition()];
            Storage.ENTRUST_ACCOUNTS[0][4] = depart_hz;
            Storage.ENTRUST_ACCOUNTS[0][5] = getAccountype_hz[accountlogin_type.getSelectedItemPosition()];
            store.save(39);
            store.close();
        }

    }

    public void isopenuser(String message) {
        new AlertDialog.Builder(this).setTitle("提示信息")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendopenuser();//未开户用户

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initViews();
                    }
                })
                .show();
    }

    public void showToast(int type) {
        if (type == 0) {
            Toast to = Toast.makeText(this, "　　账号密码都必须填写。",
                    Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();
        } else if (type == 3) {
            Toast to = Toast.makeText(this, "　　未读取到服务器IP。",
                    Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();

        } else if (type == 2) {
            Toast to = Toast.makeText(this, "　　验证码输入错误。",
                    Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();
        } else {
            Toast to = Toast.makeText(this, "　　正在登录，请稍候……",
                    Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTimerTick() {
        if (booltradelogin) {
            sendPartnerInquire();
            booltradelogin = false;
        }

        if (boolsendlogin) {
            sendLogin();
            boolsendlogin = false;
        }

        if (booltradedict) {
            sendDictionaryInquire();
            booltradedict = false;
        }

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onStopScreen() {

    }

    @Override
    public void onScreenPause() {

    }

    public static int myFundLevel = -1;// 客户基金风险等级



    @Override
    public void onCreateMenu(Menu menu) {

    }

    @Override
    public void onProgress(int id) {

    }

}
