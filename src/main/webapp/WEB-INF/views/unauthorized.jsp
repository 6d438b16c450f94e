<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html><head><title>无权限</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body><div class="msg">您没有执行此操作的权限</div></body></html>
