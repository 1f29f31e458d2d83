/*
 * Keeps the user settings and converts them to and from one pipe-separated string, the form that
 * BizCom.SaveCfgInfo stores. Parsing starts from defaults and overwrites the fields in order, so a
 * shorter string keeps the defaults for its missing trailing fields. Any parse error resets
 * everything to defaults.
 */
package net.fendara.bubblelevel;

import android.util.Log;

import java.util.Locale;

public class CfgInfo {
    private final String TAG = "CfgInfo";

    public String Version;                  // 버전
    public boolean ShowSensorValue;         // 센서 측정값 표시
    public boolean StartCamera;             // 시작 시 카메라 실행
    public float ThresVal;                  // 역치 값
    public boolean PermittedCamera;         // 카메라 권한 허용 여부
    /**
     * Absolute epoch milliseconds compared with the current time in BizCom; 0 means no limit.
     */
    public long RewardTimeLimit;            // 광고 보상 시간 제한

    public CfgInfo()
    {
        initInfo();
    }

    public CfgInfo(String strCfgInfo)
    {
        initInfo(strCfgInfo);
    }

    public void initInfo()
    {
        this.Version = "1.0";
        this.ShowSensorValue = false;
        this.StartCamera = false;
        this.ThresVal = 0.2f;
        this.PermittedCamera = false;
        this.RewardTimeLimit = 0;
    }

    public void initInfo(String strCfgInfo)
    {
        if (strCfgInfo == null)
        {
            this.initInfo();
        }
        else
        {
            this.initInfo();
            try
            {
                // The pipe is escaped because split takes a regex. "1.0|true|false|0.2|false|0"
                // yields six fields, while "1.0|true" sets only Version and ShowSensorValue.
                String[] strArrValue = strCfgInfo.split("\\|");
                int length = strArrValue.length;
                if (length > 0)
                {
                    this.Version = strArrValue[0];
                }
                if (length > 1)
                {
                    // Boolean.valueOf never throws; any text other than "true" (in any letter
                    // case) gives false.
                    this.ShowSensorValue = Boolean.valueOf(strArrValue[1]);
                }
                if (length > 2)
                {
                    this.StartCamera = Boolean.valueOf(strArrValue[2]);
                }
                if (length > 3)
                {
                    // A malformed number such as "abc" throws NumberFormatException, which the
                    // catch below turns into a full reset to defaults.
                    this.ThresVal = Float.valueOf(strArrValue[3]);
                }
                if (length > 4)
                {
                    this.PermittedCamera = Boolean.valueOf(strArrValue[4]);
                }
                if (length > 5)
                {
                    this.RewardTimeLimit = Long.valueOf(strArrValue[5]);
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, String.format("Parsing Error : %s", strCfgInfo));
                this.initInfo();
            }
        }
    }

    @Override
    public String toString() {
        // Locale.US keeps '.' as the decimal point, so Float.valueOf can read it back. %f writes
        // six decimals, so 0.2 is stored as "0.200000". The field order must match
        // initInfo(String).
        return String.format(Locale.US, "%s|%s|%s|%f|%s|%s", this.Version,
                String.valueOf(this.ShowSensorValue),
                String.valueOf(this.StartCamera),
                this.ThresVal,
                String.valueOf(this.PermittedCamera),
                String.valueOf(this.RewardTimeLimit));
    }
}
