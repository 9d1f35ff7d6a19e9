document.addEventListener('DOMContentLoaded', function () { document.getElementById('ver').textContent += ' loaded'; });
