<%@ page contentType="text/html;charset=UTF-8"%><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<meta charset="UTF-8">
<script src="${pageContext.request.contextPath}/static/urp.js"></script>
<style>body{font:14px sans-serif;margin:8px}table{border-collapse:collapse}td,th{border:1px solid #ccc;padding:3px 6px}.msg{color:#c00;margin:6px 0}.err{color:#c00}ul.tree{list-style:none;padding-left:14px}</style>
