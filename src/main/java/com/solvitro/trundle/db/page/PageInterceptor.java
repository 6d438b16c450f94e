/*
 * MyBatis plugin on StatementHandler.prepare that pages any query whose parameter object is a
 * Page. Before preparing, it counts the original query's rows on the same connection and stores
 * the total in the Page. It then rewrites the bound SQL with a limit so the real query returns one
 * page. Other queries pass through unchanged.
 */
package com.solvitro.trundle.db.page;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.SystemMetaObject;

/**
 * MyBatis分页插件：参数为Page的查询先统计总数写入page.count，再按页码和每页条数加上limit
 */
@Intercepts(@Signature(type = StatementHandler.class, method = "prepare", args = { Connection.class, Integer.class }))
public class PageInterceptor implements Interceptor {

	public Object intercept(Invocation invocation) throws Throwable {
		StatementHandler handler = (StatementHandler) invocation.getTarget();
		BoundSql boundSql = handler.getBoundSql();
		if (boundSql.getParameterObject() instanceof Page) {
			Page<?> page = (Page<?>) boundSql.getParameterObject();
			Connection connection = (Connection) invocation.getArgs()[0];
			String sql = boundSql.getSql();
			// Wrapping the query as a derived table counts its rows without parsing the SQL.
			try (PreparedStatement ps = connection.prepareStatement("select count(1) from (" + sql + ") page_count")) {
				// Binds the original parameters so the count query's placeholders get the same
				// values.
				handler.getParameterHandler().setParameters(ps);
				try (ResultSet rs = ps.executeQuery()) {
					page.setCount(rs.next() ? rs.getLong(1) : 0);
				}
			}
			// Offset,count form: page 2 of size 10 appends limit 10,10. It must be set before
			// proceed so prepare builds the paged statement.
			SystemMetaObject.forObject(boundSql).setValue("sql", sql + " limit " + page.getStart() + "," + page.getPageSize());
		}
		return invocation.proceed();
	}

	public Object plugin(Object target) {
		return Plugin.wrap(target, this);
	}

	public void setProperties(Properties properties) {
	}
}
