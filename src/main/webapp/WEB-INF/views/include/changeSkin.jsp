<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>更换皮肤</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>更换皮肤</h3>
<form action="${ctx}/changeSkin" method="post" target="_top">
	<label><input type="radio" name="skin" value="index" ${skin == 'index' ? 'checked' : ''}/>顶部菜单</label>
	<label><input type="radio" name="skin" value="main" ${skin == 'main' ? 'checked' : ''}/>左侧菜单</label>
	<button type="submit">确定</button>
</form>
</body>
</html>
