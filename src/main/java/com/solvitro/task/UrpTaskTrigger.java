/*
 * Scheduled job that gathers the host's identity and usage counts once a day and posts them as
 * form parameters to a configured URL. The services are injected by Spring, and the cron
 * annotation takes effect only when Spring manages this object with scheduling enabled.
 */
package com.solvitro.task;

import com.solvitro.trundle.crypt.MD5;
import com.solvitro.trundle.http.HttpPost;
import com.solvitro.trundle.message.Message;
import com.solvitro.urp.Constants;
import com.solvitro.urp.pojo.User;
import com.solvitro.urp.service.UrpService;
import com.solvitro.urp.service.UserService;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;

public class UrpTaskTrigger {
    private Logger logger = Logger.getLogger(UrpTaskTrigger.class);
    @Autowired
    private UserService userService;
    @Autowired
    private UrpService urpService;

    /**
     * Cron fields are seconds, minutes, hours and so on, so "0 58 23 * * ?" fires at 23:58:00
     * every day.
     */
    @Scheduled(cron = "0 58 23 * * ?")
    public void task() {
        try {
            InetAddress addr = InetAddress.getLocalHost();
            String ip = addr.getHostAddress();
            String hostName = addr.getHostName();
            Properties props = System.getProperties();
            String osName = props.getProperty("os.name");
            String osVersion = props.getProperty("os.version");
            String javaVersion = props.getProperty("java.version");
            // MD5 of the IP, host name, OS name and version, Java version and the path of this
            // class's package directory. The same host and deployment therefore send the same
            // value each day.
            String onlyUuid = MD5.MD5(ip + hostName + osName + osVersion + javaVersion + UrpTaskTrigger.class.getResource("").getPath());
            HttpPost httpPost = new HttpPost();
            Map<String, String> params = new HashMap<String, String>();
            params.put("ip", ip);
            User queryUser = new User();
            queryUser.setState("1");
            // Counts users whose state is "1".
            Long count = userService.selectCount(queryUser);
            params.put("usernums", String.valueOf(count));
            params.put("webDailyVisitCount",String.valueOf(urpService.getWebDailyCount(null)));
            params.put("webLoginSumCount",String.valueOf(userService.selectLoginnums()));
            params.put("ONLYUUID", onlyUuid);
            params.put("urp_version", Constants.VERSION);
            // The key "hescsite" is read through Message.getConfig, with Constants.HESCSITE as its
            // second argument.
            String url = Message.getConfig("hescsite", Constants.HESCSITE);
            System.out.println(params);
            httpPost.post(url, params);
        } catch (IOException e) {
            logger.error("主机注册error::", e);
        }
    }
}
