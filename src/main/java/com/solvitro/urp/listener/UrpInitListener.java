/*
 * Runs once when the web application starts. It compares the stored version setting with
 * Constants.VERSION, then caches the enabled system settings, the displayed dictionary entries and
 * the organization tree JSON as servlet-context attributes. Only when the stored version differed
 * does it run the matching upgrade SQL scripts from the classpath. Services come from the Spring
 * root context, while the scripts run over a separate JDBC connection opened from db.properties.
 * An exception in the script stage is logged and startup goes on, but an exception while filling
 * the caches leaves contextInitialized.
 */
package com.solvitro.urp.listener;

import com.solvitro.urp.Constants;
import com.solvitro.urp.pojo.DictionaryContent;
import com.solvitro.urp.pojo.DictionaryType;
import com.solvitro.urp.pojo.SystemManage;
import com.solvitro.urp.service.DictionaryContentService;
import com.solvitro.urp.service.DictionaryTypeService;
import com.solvitro.urp.service.OrganizationService;
import com.solvitro.urp.service.SystemManageService;
import com.solvitro.urp.util.JdbcConstructor;
import com.solvitro.urp.util.UrpCommonUtil;

import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class UrpInitListener implements ServletContextListener {

    private Logger logger = Logger.getLogger(UrpInitListener.class);

    // Use this method to prepare all resources for the application, f.i.
    // open database connections.
    public void contextInitialized(final ServletContextEvent sce) {

        logger.info("web容器启动");
        // WebApplicationContextUtils returns null when no root context exists, and ac is used
        // without a check, so Spring's context loader must be set up before this listener runs.
        ApplicationContext ac = WebApplicationContextUtils.getWebApplicationContext(sce.getServletContext());
        ServletContext application = sce.getServletContext();

        // 获取系统配置，放入缓存
        SystemManageService systemManageService = (SystemManageService) ac.getBean("systemManageService");

        // 先初始化版本号
        SystemManage systemManage = new SystemManage();
        systemManage.setState("2");
        systemManage.setManageKey("urp_version");
        systemManage = systemManageService.selectOne(systemManage);

        // originVersion stays empty unless a stored version differs from Constants.VERSION, and an
        // empty value makes the script stage return at once; e.g. a stored "1.6" with a newer
        // Constants.VERSION gives originVersion "1.6".
        String originVersion = "";
        if (null != systemManage) {
            if (!Constants.VERSION.equals(systemManage.getManageValue())) {
                // 如果版本更新，保存原始版本号，在原始版本号基础上做梯级更新
                originVersion = systemManage.getManageValue();
                systemManage.setManageValue(Constants.VERSION);
                // The stored version is updated before any script runs, so on the next start it
                // already equals Constants.VERSION and these upgrade scripts are not run again.
                systemManageService.update(systemManage);
            }
        } else {
            // 如果数据库里面没有版本号，直接创建
            systemManage = new SystemManage();
            // The new row takes originVersion, which is still empty here, so a start with no
            // version row runs no upgrade scripts.
            systemManage.setName("urp版本号");
            systemManage.setType("1");
            systemManage.setState("2");
            systemManage.setManageKey("urp_version");
            systemManage.setManageValue(originVersion);
            systemManageService.insert(systemManage);
        }

        // When two rows share a manageKey, the value from the later row in the selectList result
        // wins.
        Map<String, String> systemManageMap = new HashMap<String, String>();
        SystemManage queryManage = new SystemManage();
        queryManage.setState("1");
        List<SystemManage> manageList = systemManageService.selectList(queryManage);
        for (SystemManage sm : manageList) {
            systemManageMap.put(sm.getManageKey(), sm.getManageValue());
        }
        application.setAttribute("systemManageMap", systemManageMap);

        // 获取数据字典，放入缓存
        DictionaryTypeService dictionaryTypeService = (DictionaryTypeService) ac.getBean("dictionaryTypeService");
        DictionaryContentService dictionaryContentService = (DictionaryContentService) ac.getBean("dictionaryContentService");
        DictionaryType dt = new DictionaryType();
        dt.setState("1");
        List<DictionaryType> dictionaryTypeList = dictionaryTypeService.selectList(dt);
        Map<String, DictionaryType> dictionaryTypeMap = new HashMap<String, DictionaryType>();
        // Each enabled type costs one query for its displayed contents, kept both as a list and as
        // a key-to-value map; types are stored by code, so a repeated code keeps only the last
        // type.
        for (DictionaryType dictionaryType : dictionaryTypeList) {
            DictionaryContent dc = new DictionaryContent();
            dc.setState("1");
            dc.setIsdisplay("1");
            dc.setCode(dictionaryType.getCode());
            List<DictionaryContent> dictionaryContentList = dictionaryContentService.selectList(dc);
            dictionaryType.setDictionaryContentList(dictionaryContentList);

            Map<String, Object> dcMap = new HashMap<String, Object>();
            for (DictionaryContent dcon : dictionaryContentList) {
                dcMap.put(dcon.getDictionaryKey(), dcon.getDictionaryValue());
            }
            dictionaryType.setDictionaryContentMap(dcMap);

            dictionaryTypeMap.put(dictionaryType.getCode(), dictionaryType);
        }
        application.setAttribute("dictionaryTypeMap", dictionaryTypeMap);

        // 获取机构树，放入缓存
        OrganizationService organizationService = (OrganizationService) ac.getBean("organizationService");
        // The tree JSON is computed once at startup and this listener never refreshes it.
        String treeNodes = organizationService.getOrgsZtreeJson();
        application.setAttribute("organizationTreeNodes", treeNodes);

        // 初始化sql
        try {
            // Returning here still leaves every cache filled, since they were all set before the
            // try block; only the upgrade stage is skipped.
            if (StringUtils.isEmpty(originVersion)) {
                return;
            }
            StringBuffer sb = new StringBuffer();
            // Each block matches the old version by substring and appends every step script from
            // that version up to 1.8; e.g. originVersion "1.6" appends 1.6-1.7 and 1.7-1.8, which
            // makes sb non-empty, so 1.8-2.0 follows.
            if (originVersion.contains("1.4")) {
                URL sqlUrl_15 = UrpInitListener.class.getResource("/com/solvitro/sql/1.4-1.5.sql");
                String sql_15 = UrpCommonUtil.getFileStr(sqlUrl_15);
                URL sqlUrl_16 = UrpInitListener.class.getResource("/com/solvitro/sql/1.5-1.6.sql");
                String sql_16 = UrpCommonUtil.getFileStr(sqlUrl_16);
                URL sqlUrl_17 = UrpInitListener.class.getResource("/com/solvitro/sql/1.6-1.7.sql");
                String sql_17 = UrpCommonUtil.getFileStr(sqlUrl_17);
                URL sqlUrl_18 = UrpInitListener.class.getResource("/com/solvitro/sql/1.7-1.8.sql");
                String sql_18 = UrpCommonUtil.getFileStr(sqlUrl_18);
                // Scripts are joined with no separator, so each file must end its last statement
                // with a semicolon or it runs together with the next file's first statement.
                sb.append(sql_15 + sql_16 + sql_17 + sql_18);
            }
            if (originVersion.contains("1.5")) {
                URL sqlUrl_16 = UrpInitListener.class.getResource("/com/solvitro/sql/1.5-1.6.sql");
                String sql_16 = UrpCommonUtil.getFileStr(sqlUrl_16);
                URL sqlUrl_17 = UrpInitListener.class.getResource("/com/solvitro/sql/1.6-1.7.sql");
                String sql_17 = UrpCommonUtil.getFileStr(sqlUrl_17);
                URL sqlUrl_18 = UrpInitListener.class.getResource("/com/solvitro/sql/1.7-1.8.sql");
                String sql_18 = UrpCommonUtil.getFileStr(sqlUrl_18);
                sb.append(sql_16 + sql_17 + sql_18);
            }
            if (originVersion.contains("1.6")) {
                URL sqlUrl_17 = UrpInitListener.class.getResource("/com/solvitro/sql/1.6-1.7.sql");
                String sql_17 = UrpCommonUtil.getFileStr(sqlUrl_17);
                URL sqlUrl_18 = UrpInitListener.class.getResource("/com/solvitro/sql/1.7-1.8.sql");
                String sql_18 = UrpCommonUtil.getFileStr(sqlUrl_18);
                sb.append(sql_17 + sql_18);
            }
            if (originVersion.contains("1.7")) {
                URL sqlUrl_18 = UrpInitListener.class.getResource("/com/solvitro/sql/1.7-1.8.sql");
                String sql_18 = UrpCommonUtil.getFileStr(sqlUrl_18);
                sb.append(sql_18);
            }
            // Every chain from 1.4 to 1.8 ends with the 1.8-2.0 script.
            if (sb.length() > 0 || originVersion.contains("1.8")) {
                // A stored "1.8" reaches this script on its own through the second condition.
                URL sqlUrl_20 = UrpInitListener.class.getResource("/com/solvitro/sql/1.8-2.0.sql");
                String sql_20 = UrpCommonUtil.getFileStr(sqlUrl_20);
                sb.append(sql_20);
            }
            System.out.println(sb.toString());
            // An originVersion that matches none of the versions checked above leaves sb empty and
            // skips all database work.
            if (StringUtils.isNotEmpty(sb.toString())) {
                // 加载配置信息
                Properties properties = new Properties();
                // db.properties is read from the classpath root and must define the four jdbc_
                // keys; if the file is missing, the stream is null and load throws, which the
                // outer catch logs.
                InputStream in = UrpInitListener.class.getResourceAsStream("/db.properties");
                properties.load(in);
                String classDriver = properties.getProperty("jdbc_driverClassName");
                String url = properties.getProperty("jdbc_url");
                String username = properties.getProperty("jdbc_username");
                String password = properties.getProperty("jdbc_password");

                // 建立connection连接
                Connection conn = JdbcConstructor.getConnection(classDriver, url, username, password);

                Statement stmt = null;
                try {
                    if (null != conn) {
                        stmt = conn.createStatement();
                        // Splitting on every semicolon makes each piece one batch entry, so the
                        // scripts must not contain semicolons inside string literals or procedure
                        // bodies.
                        String[] sqlArray = sb.toString().split(";");
                        for (String sql : sqlArray) {
                            stmt.addBatch(sql);
                        }
                        // All pieces reach the database in one executeBatch call; a failing
                        // statement throws to the outer catch after finally has closed the
                        // statement and the connection.
                        stmt.executeBatch();
                        stmt.clearBatch();
                    }
                } finally {
                    // 关闭连接
                    if (stmt != null) {
                        // The statement is closed before its connection.
                        stmt.close();
                    }
                    if (conn != null) {
                        conn.close();
                    }
                }
            }
        } catch (Exception e) {
            // The stack trace is logged, and startup goes on with the caches already in place.
            logger.error("UrpInitListener import urp_sql error!:", e);
        }

    }

    /**
     * Only prints a message; nothing set up in contextInitialized is released here.
     */
    public void contextDestroyed(final ServletContextEvent sce) {
        System.out.println("web容器关闭");
    }

}
