/*
 * Caches the three rabbit query responses in one instance from getInstance and answers payment
 * questions by combining them. The setters must run before the readers, since isSms needs the
 * query and query-all responses and the amount methods need the amount response, and none of them
 * checks for null. Result lists are rebuilt on each call, not cached.
 */
package com.cyrorel.data;

import com.cyrorel.session.PaymentRabbitQueryAllSession;
import com.cyrorel.session.PaymentRabbitQueryAmountSession;
import com.cyrorel.session.PaymentRabbitQuerySession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RabbitData
{
    public static final RabbitData getInstance()
    {
        if(instance == null)
        {
            instance = new RabbitData();
        }
        return instance;
    }

    private static RabbitData instance;

    private PaymentRabbitQuerySession.Response rabbitResponse;
    private PaymentRabbitQueryAllSession.Response rabbitAllResponse;
    private PaymentRabbitQueryAmountSession.Response amountResponse;

    private RabbitData()
    {
    }

    public void clear()
    {
    }

    public void setRabbit(PaymentRabbitQuerySession.Response response)
    {
        rabbitResponse = response;
    }

    public PaymentRabbitQuerySession.Response getRabbit()
    {
        return rabbitResponse;
    }

    public void setRabbitAll(PaymentRabbitQueryAllSession.Response response)
    {
        rabbitAllResponse = response;
    }

    public PaymentRabbitQueryAllSession.Response getRabbitAll()
    {
        return rabbitAllResponse;
    }

    public void setAmount(PaymentRabbitQueryAmountSession.Response response)
    {
        amountResponse = response;
    }

    /**
     * Returns true at the first currency whose payTypeId is "o" while the basic query allows SMS,
     * or whose id matches a query-all entry flagged for SMS; an empty currencyList gives false.
     */
    public boolean isSms(List<Map<String, String>> currencyList)
    {
        for(Map<String, String> item : currencyList)
        {
            String cid = item.get("payTypeId");
            if(cid.equals("o") && rabbitResponse.isSms())
            {
                return true;
            }

            for(PaymentRabbitQueryAllSession.Response.Data data : rabbitAllResponse.getList())
            {
                // 查找是否支持当前货币
                if(cid.equals(data.getCurrencyId()) && data.isSms())
                {
                    // 如果支持当前货币且支持短信
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first amount entry with payTypeId "o", or null if there is none.
     */
    public PaymentRabbitQueryAmountSession.Response.Data getRabbitAmountData()
    {
        List<PaymentRabbitQueryAmountSession.Response.Data> amountList = amountResponse
                .getList();
        for(PaymentRabbitQueryAmountSession.Response.Data data : amountList)
        {
            if(data.getPayTypeId().equals("o"))
            {
                return data;
            }
        }
        return null;
    }

    public List<PaymentRabbitQueryAmountSession.Response.Data> getAllAmountData()
    {
        // Today as yyyy-MM-dd, so string comparison with endTime orders dates correctly as long as
        // endTime uses the same zero-padded form.
        String sysDate = (new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).format(new Date());
        List<PaymentRabbitQueryAmountSession.Response.Data> list = new ArrayList<PaymentRabbitQueryAmountSession.Response.Data>();
        // 遍历当前货币
        for(PaymentRabbitQueryAmountSession.Response.Data data : amountResponse.getList())
        {
            // 当前货币
            String id = data.getPayTypeId();
            // 是否支持游戏
            boolean isGame = false;
            // 遍历服务端配置
            for(PaymentRabbitQueryAllSession.Response.Data all : rabbitAllResponse.getList())
            {
                // A currency counts for this game when any query-all entry with its id lists
                // DataCache.gameId among its games.
                if(id.equals(all.getCurrencyId()))
                {
                    if(all.getGames().contains(DataCache.getInstance().gameId))
                    {
                        isGame = true;
                        break;
                    }
                }
            }
            // 支持游戏、有余额且在有效时间内
            if(isGame && !data.getAmount().equals("0") && data.getEndTime().compareTo(sysDate) >= 0)
            {
                list.add(data);
            }
        }
        return list;
    }
}
