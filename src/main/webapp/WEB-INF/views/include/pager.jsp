<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<div class="pager">共 ${page.count} 条，第 ${page.curPage}/${page.totalPage} 页
<c:if test="${page.curPage > 1}"><a href="javascript:gotoPage(1)">首页</a> <a href="javascript:gotoPage(${page.curPage - 1})">上一页</a></c:if>
<c:if test="${page.curPage < page.totalPage}"><a href="javascript:gotoPage(${page.curPage + 1})">下一页</a> <a href="javascript:gotoPage(${page.totalPage})">末页</a></c:if>
</div>
