<?php
// Backend stand-in: helpers shared by the stand-in's pages (www/). The vendor's servers can't be
// had; these pages do their work over the local MariaDB server, as root over its socket.

mysqli_report(MYSQLI_REPORT_OFF);

// Connects to a database of the local MariaDB server, or to the one at $host.
function standin_connect($db, $host = 'localhost') {
    $conn = @new mysqli($host, 'root', '', $db);
    if ($conn->connect_errno) {
        standin_answer('DB에 연결할 수 없습니다.');
    }
    $conn->set_charset('utf8mb4');
    return $conn;
}

// Answers $text in EUC-KR, as the app reads it, and ends the request.
function standin_answer($text) {
    header('Content-Type: text/plain; charset=EUC-KR');
    echo iconv('UTF-8', 'EUC-KR//TRANSLIT', $text);
    exit;
}

// The account row of the posted member, user and password; on a mismatch answers what is wrong.
function standin_account($conn, $rid, $uid, $upw) {
    $stmt = $conn->prepare('SELECT uid, upw, app_id, ccode, dbname, dbip, part FROM account WHERE rid = ? AND uid = ?');
    $stmt->bind_param('ss', $rid, $uid);
    $stmt->execute();
    $row = $stmt->get_result()->fetch_assoc();
    if ($row === null) {
        $stmt = $conn->prepare('SELECT COUNT(*) FROM account WHERE rid = ?');
        $stmt->bind_param('s', $rid);
        $stmt->execute();
        $known = $stmt->get_result()->fetch_row()[0] > 0;
        standin_answer($known ? '등록되지 않은 사용자 ID입니다.' : '등록되지 않은 가입자 ID입니다.');
    }
    if ($row['upw'] !== $upw) {
        standin_answer('암호가 맞지 않습니다.');
    }
    return $row;
}
